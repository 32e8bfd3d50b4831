/*
 * Starts AlertService and then chooses the first screen. A stored apiURL rewrites GMSApplication's
 * server addresses, but only while ServerURL still holds its bare default, so the rewrite happens
 * once. Without a stored UserId or apiURL the user goes to MainMenuActivity. Otherwise Enabled is
 * asked with the GCM registration id: a failure toasts the reason and opens the main menu, and a
 * success refreshes the user and then opens MainActivity, whatever the refresh result.
 */
package com.projects.gms.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.projects.gms.GMSApplication;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserEnabledDone;
import com.projects.gms.events.GMSUserRefreshDone;

/**
 * The launcher. Restores the server addresses of the organisation a user logged in to, then sends
 * a logged-in user who is still enabled to the main screen and anyone else to register or log in.
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, com.projects.gms.AlertService.class));

		final GMSUser user = GMSUser.getCurrentUser();
		String apiURL = user.getString("apiURL");
		if (apiURL != null && GMSApplication.ServerURL.equals("MobileGuard.svc")) {
			// apiURL is joined directly to the service name, so it must already end with its path
			// separator for the address to be valid.
			GMSApplication.ServerURL = apiURL + "MobileGuard.svc";
			GMSApplication.UploadServerURL = apiURL + "gmsfileupload.svc";
		}

		if (user.getString("UserId") == null || apiURL == null) {
			open(MainMenuActivity.class);
			return;
		}

		user.Enabled(GCMRegistrar.getRegistrationId(this), new GMSUserEnabledDone() {

			@Override
			public void userEnabledDone(String reason, boolean success) {
				if (!success) {
					Toast.makeText(WelcomeActivity.this, reason, Toast.LENGTH_LONG).show();
					open(MainMenuActivity.class);
					return;
				}
				// Enabled keeps only the stored UserId and organisation fields; reload the rest before the main screen.
				user.Refresh(new GMSUserRefreshDone() {

					@Override
					public void refreshDone(String reason, boolean success) {
						// The refresh result is not checked; the main screen opens either way.
						open(MainActivity.class);
					}
				});
			}
		});
	}

	/**
	 * Finishing after starting keeps this launcher out of the back stack.
	 */
	private void open(Class<?> screen) {
		startActivity(new Intent(this, screen));
		finish();
	}
}
