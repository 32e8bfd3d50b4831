/*
 * Callback interface: the unprocessed JSONObject reply is its argument.
 */
package com.projects.gms.events;

import org.json.JSONObject;

public interface GMSUserPushResult {
	void pushResult(JSONObject result);
}
