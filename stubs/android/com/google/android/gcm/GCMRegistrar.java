package com.google.android.gcm;

import android.content.Context;

/**
 * Stand-in for the GCM client library's GCMRegistrar (outside code these machines lack; the push
 * service host is absent here): keeps the registration id that GCMBaseIntentService receives, ""
 * until there is one.
 */
public final class GCMRegistrar
{
	private static final String PREFS = "com.google.android.gcm";

	public static String getRegistrationId(Context context)
	{
		// No app-version check clears the stored id here, unlike the GCM library.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("regId", "");
	}

	static void setRegistrationId(Context context, String regId)
	{
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("regId", regId).commit();
	}
}
