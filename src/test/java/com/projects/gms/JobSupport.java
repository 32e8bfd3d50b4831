/*
 * Test helpers shared by the app's tests. startServer points the app's static URLs at a new
 * GmsServer and clears the current user. login then rewrites those URLs against the server's
 * address and blocks until GMSUser.Login calls back, so it must follow startServer. waitFor is the
 * polling loop the other helpers and tests rely on, fix feeds one GPS location, and choose taps an
 * item in a list dialog.
 */
package com.projects.gms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;

import com.projects.gms.base.GMSUser;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import gmsserver.GmsServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the replacement server for a test, logs in as the app does, and waits for the app's background work. */
public final class JobSupport {

	private JobSupport() {
	}

	/** A fresh replacement server, with the app pointed at it and no user logged in. */
	public static GmsServer startServer() throws IOException {
		GmsServer server = GmsServer.start(0);
		GMSApplication.ApiLookupURL = server.lookupUrl();
		// These names stay relative until login prefixes them with the server's address.
		GMSApplication.ServerURL = "MobileGuard.svc";
		GMSApplication.UploadServerURL = "gmsfileupload.svc";
		// Clearing the user stops a user logged in by an earlier test from carrying over.
		GMSUser.user = null;
		return server;
	}

	/** Logs in to organisation "demo" through GMSUser.Login and stores apiURL, as LoginActivity does. */
	public static void login(GmsServer server, String userName, String password) {
		// The trailing slash makes url + "MobileGuard.svc" a path under the server.
		String url = server.url() + "/";
		GMSApplication.ServerURL = url + "MobileGuard.svc";
		GMSApplication.UploadServerURL = url + "gmsfileupload.svc";
		// A one-element array lets the callback set the flag, since a lambda can only capture
		// effectively final locals.
		final boolean[] done = {false};
		GMSUser.Login(userName, password, "demo", "", "", 1, (reason, ok) -> {
			assertTrue(reason, ok);
			done[0] = true;
		});
		waitFor(() -> done[0]);
		// apiURL is set only after the login succeeds, to the same base address the service URLs
		// use.
		GMSUser.getCurrentUser().setString("apiURL", url);
	}

	/** Runs the main looper until the condition holds; the app's AsyncTasks work on real threads. */
	public static void waitFor(BooleanSupplier condition) {
		// The condition is checked before every pause, so an already true condition returns at
		// once; after 15 s the loop fails the test.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the app");
			// Each round runs queued main-thread work, such as AsyncTask results, then sleeps 10
			// ms so the background threads can progress.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Gives the device a GPS fix, as the host's location provider would. */
	public static void fix(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		// The fix carries the current time on both the wall clock and the elapsed-realtime clock.
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(l);
		// Idling delivers the location to listeners that run on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the context menu a screen opens and taps the item with this title. */
	public static void choose(String title) {
		waitFor(() -> {
			AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
			// Returning false keeps waitFor polling until a shown dialog with a list appears.
			if (a == null || !a.isShowing() || a.getListView() == null)
				return false;
			ListView list = a.getListView();
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (title.equals(list.getAdapter().getItem(i).toString())) {
					list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
					return true;
				}
			return false;
		});
		shadowOf(Looper.getMainLooper()).idle();
	}
}
