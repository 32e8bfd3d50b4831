/*
 * Callback interface: implementers receive reason text and success flag.
 */
package com.projects.gms.events;

public interface GMSUserLoginDone {
	void loginDone(String reason, boolean success);
}
