/*
 * Callback interface: upload handlers receive the raw reply here.
 */
package com.projects.gms.events;

import org.json.JSONObject;

public interface GMSUserUploadImageResult {
	void uploadImageResult(JSONObject result);
}
