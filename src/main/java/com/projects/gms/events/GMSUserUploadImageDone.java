/*
 * Callback interface: upload handlers report reason and success here.
 */
package com.projects.gms.events;

public interface GMSUserUploadImageDone {
	void uploadImageDone(String reason, boolean success);
}
