/*
 * Callback interface: one reason string and one success flag.
 */
package com.projects.gms.events;

public interface GMSUserRefreshDone {
	void refreshDone(String reason, boolean success);
}
