/*
 * Callback interface: implementers get reason text and success.
 */
package com.projects.gms.events;

public interface GMSUserSaveDone {
	void saveDone(String reason, boolean success);
}
