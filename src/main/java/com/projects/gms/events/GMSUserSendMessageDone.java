/*
 * Callback interface delivering a reason string and success flag.
 */
package com.projects.gms.events;

public interface GMSUserSendMessageDone {
	void sendMessageDone(String reason, boolean success);
}
