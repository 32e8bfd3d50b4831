/*
 * Callback interface: implementers receive the whole JSONObject reply.
 */
package com.projects.gms.events;

import org.json.JSONObject;

public interface GMSUserLoginResult {
	void loginResult(JSONObject result);
}
