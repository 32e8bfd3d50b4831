/*
 * Forwards a broadcast push message to DialogActivity with every extra of the broadcast copied
 * over. DialogActivity therefore reads the same message, pid and info keys it would get from a
 * direct start; null or empty messages are dropped.
 */
package com.projects.gms.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.projects.gms.GCMIntentService;

/**
 * Receives the push messages GCMIntentService broadcasts while the app is in front, and shows each
 * one as DialogActivity does when the app is not.
 */
class DisplayMessageReceiver extends BroadcastReceiver {

	private final Activity screen;

	DisplayMessageReceiver(Activity screen) {
		this.screen = screen;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra(GCMIntentService.EXTRA_MESSAGE);
		if (message == null || message.length() == 0)
			return;
		// Started from the held activity rather than the receiver's context, so the start needs no
		// new-task flag.
		Intent dialog = new Intent(screen, DialogActivity.class);
		dialog.putExtras(intent);
		screen.startActivity(dialog);
	}
}
