/*
 * Callback interface: reason, success flag and a details JSONObject.
 */
package com.projects.gms.events;

import org.json.JSONObject;

public interface GMSUserGetMessageDetailsDone {
	void getMessageDetailsDone(String reason, boolean success, JSONObject details);
}
