/*
 * Callback interface: a message string and a success flag.
 */
package com.projects.gms.events;

public interface GMSUserPushDone {
	void pushDone(String message, boolean success);
}
