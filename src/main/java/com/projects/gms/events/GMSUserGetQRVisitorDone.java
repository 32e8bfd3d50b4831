/*
 * Callback interface: reason, success, details; failures here pass null details.
 */
package com.projects.gms.events;

import org.json.JSONObject;

public interface GMSUserGetQRVisitorDone {
	void getQRVisitorDone(String reason, boolean success, JSONObject details);
}
