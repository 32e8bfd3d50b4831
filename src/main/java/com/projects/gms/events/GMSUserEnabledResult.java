/*
 * Callback interface: implementers get the unprocessed JSONObject reply.
 */
package com.projects.gms.events;

import org.json.JSONObject;

public interface GMSUserEnabledResult {
	void userEnabledResult(JSONObject result);
}
