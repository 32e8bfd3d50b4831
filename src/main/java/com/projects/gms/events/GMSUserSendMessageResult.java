/*
 * Callback interface: one raw JSONObject reply per call.
 */
package com.projects.gms.events;

import org.json.JSONObject;

public interface GMSUserSendMessageResult {
	void sendMessageResult(JSONObject result);
}
