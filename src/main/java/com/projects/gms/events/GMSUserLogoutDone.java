/*
 * Callback interface reporting a reason string and success flag.
 */
package com.projects.gms.events;

public interface GMSUserLogoutDone {
	void logoutDone(String reason, boolean success);
}
