/*
 * Application subclass whose static fields serve as process-wide settings shared by the activities
 * and tasks. Its onCreate gives GMSUser the application Context before any activity starts.
 */
package com.projects.gms;

import android.app.Application;
import android.hardware.Camera;

import com.projects.gms.base.GMSUser;

/**
 * The app's Application: holds the server addresses a login sets and the torch camera state, and
 * gives GMSUser its Context.
 */
public class GMSApplication extends Application {

	// Replaced by <organisation server>/MobileGuard.svc once the organisation is known.
	public static String ServerURL = "MobileGuard.svc";
	/**
	 * The upload tasks add endpoint paths such as /UploadMessageImage to this value.
	 */
	public static String UploadServerURL = "gmsfileupload.svc";
	// Where ApiUrlFetcher looks up an organisation's server; a run may point it elsewhere.
	public static String ApiLookupURL = "https://www.service.example/MobileGuard.svc/GetApiUrl";

	/**
	 * Static so the torch camera and its on/off flag are shared across all screens.
	 */
	public static Camera camera;
	public static boolean flashlighton = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Passes the application context, not an activity, so GMSUser can keep it without holding
		// on to a screen.
		GMSUser.c = getApplicationContext();
	}
}
