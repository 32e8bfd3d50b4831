package com.google.android.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client library's GCMBroadcastReceiver (outside code these machines lack; the
 * push service host is absent here): hands each push intent to the app's <package>.GCMIntentService.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		// This uses plain startService and takes no wake lock, unlike the GCM library.
		context.startService(intent);
		setResult(Activity.RESULT_OK, null, null);
	}
}
