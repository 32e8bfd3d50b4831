/*
 * Callback interface fed the raw reply by its QR handlers.
 */
package com.projects.gms.events;

import org.json.JSONObject;

public interface GMSUserGetQRVisitorResult {
	void getQRVisitorResult(JSONObject result);
}
