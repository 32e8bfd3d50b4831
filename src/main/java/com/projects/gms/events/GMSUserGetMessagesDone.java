/*
 * Callback interface: reason, success flag and a JSONArray of entries.
 */
package com.projects.gms.events;

import org.json.JSONArray;

public interface GMSUserGetMessagesDone {
	void getMessagesDone(String reason, boolean success, JSONArray array);
}
