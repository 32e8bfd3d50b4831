/*
 * Callback interface passing on the raw JSONObject reply.
 */
package com.projects.gms.events;

import org.json.JSONObject;

public interface GMSUserSignUpResult {
	void signUpResult(JSONObject result);
}
