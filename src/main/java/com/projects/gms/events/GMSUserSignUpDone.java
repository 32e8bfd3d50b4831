/*
 * Callback interface: reason string plus success flag for implementers.
 */
package com.projects.gms.events;

public interface GMSUserSignUpDone {
	void signUpDone(String reason, boolean success);
}
