/*
 * Callback interface taking one JSONObject reply before any interpretation.
 */
package com.projects.gms.events;

import org.json.JSONObject;

public interface GMSUserGetMessagesResult {
	void getMessagesResult(JSONObject result);
}
