/*
 * Callback interface receiving one raw JSONObject server reply.
 */
package com.projects.gms.events;

import org.json.JSONObject;

public interface GMSUserGetVisitorsResult {
	void getVisitorsResult(JSONObject result);
}
