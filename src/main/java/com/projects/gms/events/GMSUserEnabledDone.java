/*
 * Callback interface: implementers get a reason text and success flag.
 */
package com.projects.gms.events;

public interface GMSUserEnabledDone {
	void userEnabledDone(String reason, boolean success);
}
