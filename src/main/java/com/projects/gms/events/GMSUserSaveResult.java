/*
 * Callback interface receiving the server's JSONObject reply unchanged.
 */
package com.projects.gms.events;

import org.json.JSONObject;

public interface GMSUserSaveResult {
	void saveResult(JSONObject result);
}
