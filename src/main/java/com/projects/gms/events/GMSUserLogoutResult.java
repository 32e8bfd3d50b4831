/*
 * Callback interface handing over the raw JSONObject reply.
 */
package com.projects.gms.events;

import org.json.JSONObject;

public interface GMSUserLogoutResult {
	void logoutResult(JSONObject result);
}
