/*
 * Callback interface: reason, success flag and a JSONArray result.
 */
package com.projects.gms.events;

import org.json.JSONArray;

public interface GMSUserGetVisitorsDone {
	void getVisitorsDone(String reason, boolean success, JSONArray array);
}
