/*
 * Callback interface: receives a reason string and a success flag.
 */
package com.projects.gms.events;

public interface GMSUserCreateUpdateVisitorDone {
	void createUpdateVisitorDone(String reason, boolean success);
}
