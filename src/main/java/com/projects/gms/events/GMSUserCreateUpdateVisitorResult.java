/*
 * Callback interface: receives the server's reply as one raw JSONObject.
 */
package com.projects.gms.events;

import org.json.JSONObject;

public interface GMSUserCreateUpdateVisitorResult {
	void createUpdateVisitorResult(JSONObject result);
}
