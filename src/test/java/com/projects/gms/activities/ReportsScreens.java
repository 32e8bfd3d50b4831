/*
 * Shared fixture for the reports tests. Before each test it grants location and phone permissions,
 * turns on the GPS provider, gives media a fixed duration, starts a server, logs the guard in and
 * builds MainActivity. It then idles the main looper so the work posted during start-up has run.
 * Subclasses read the package-private fields directly. The static helpers idle the looper or wait,
 * so tests check the state after queued work has run.
 */
package com.projects.gms.activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TabHost;

import com.projects.gms.JobSupport;

import gmsserver.GmsServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The reports area's tests start here: the server, the guard logged in, the main screen, a location provider. */
public abstract class ReportsScreens {

	GmsServer server;
	MainActivity main;
	LocationManager lm;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// These are granted before MainActivity is built, so its permission checks pass without a
		// prompt.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
		lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Robolectric's shadow player needs media info for every data source. This gives each
		// source a 100 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0)); // the "ting"
		server = JobSupport.startServer();
		// The login happens before MainActivity is built, so the screen starts with the guard
		// already current.
		JobSupport.login(server, "guard@demo.org", "1234");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs whatever the activity posted to the main looper during setup.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Taps a tab of the main screen's tab bar and returns its fragment. */
	static Fragment openTab(MainActivity main, int tab) {
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(tab).performClick();
		// The tab switch is handled as posted work, so the looper is idled before the fragment is
		// looked up in tabcontent.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getFragmentManager().findFragmentById(android.R.id.tabcontent);
	}

	/** Waits for the shown alert with this message. */
	static AlertDialog awaitAlert(String message) {
		JobSupport.waitFor(() -> {
			AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
			// String.valueOf turns a null message into "null". An alert without a message
			// therefore fails the match instead of throwing.
			return a != null && a.isShowing() && message.equals(String.valueOf(shadowOf(a).getMessage()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps the alert's OK button. */
	static void ok(AlertDialog alert) {
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the looper so the click's handling, and anything it posts, has run before the test
		// goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
