/*
 * Callback interface delivering the raw JSONObject reply for processing.
 */
package com.projects.gms.events;

import org.json.JSONObject;

public interface GMSUserGetMessageDetailsResult {
	void getMessageDetailsResult(JSONObject result);
}
