/*
 * Drives AlertService's volume-button alarm end to end. The test grants call, SMS, location and
 * phone-state permissions, enables GPS, starts the test server, logs in and turns on
 * letVolumeAlarm, then lets WelcomeActivity start the service. Fifteen volume-up media-button
 * broadcasts, each sent only after isSecondFlag is set, must start a call to 100. After a GPS fix,
 * the server must hold one alarm of type 4 at that fix, and the last SMS must end with the fix's
 * coordinates.
 */
package com.projects.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;


import com.google.gson.JsonObject;
import com.projects.gms.activities.WelcomeActivity;
import com.projects.gms.base.GMSUser;

import gmsserver.GmsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The hidden alarm: rapid media-button presses while the app's AlertService runs. */
@RunWith(RobolectricTestRunner.class)
public class AlertServiceTest {

	private GmsServer server;
	private ServiceController<AlertService> service;

	@After
	public void tearDown() {
		// service stays null when the test fails before the service is built.
		if (service != null)
			service.destroy();
		server.stop();
	}

	@Test
	public void fifteenRapidPressesCallTextAndSendAVolumeAlarm() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
				Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		server = JobSupport.startServer();
		JobSupport.login(server, "guard@demo.org", "1234");
		GMSUser.getCurrentUser().setBoolean("letVolumeAlarm", true);

		Robolectric.buildActivity(WelcomeActivity.class).create();
		// The service is not started by the test itself; the intent WelcomeActivity used is taken
		// and the service is built from it.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AlertService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(AlertService.class, started).create();

		for (int i = 0; i < 15; i++) {
			JobSupport.waitFor(() -> AlertService.isSecondFlag); // one press per 200 ms tick of the service
			app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
					.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
			// Idling runs the broadcast's receiver before the loop waits for the next tick.
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent call = shadowOf(app).getNextStartedActivity();
		// Activities started before the call are skipped until one with ACTION_CALL appears.
		while (call != null && !Intent.ACTION_CALL.equals(call.getAction()))
			call = shadowOf(app).getNextStartedActivity();
		assertEquals("tel:100", call.getDataString());

		JobSupport.fix(32.1, 34.8);
		// The alarm is checked only after the fix, giving the app up to waitFor's 15 s to post it.
		JobSupport.waitFor(() -> server.list("alarms").size() == 1);
		JsonObject alarm = server.list("alarms").get(0).getAsJsonObject();
		assertEquals(4, alarm.get("AlarmType").getAsInt());
		assertEquals(32.1, alarm.get("Latitude").getAsDouble(), 1e-9);
		assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().endsWith("daddr=32.1,34.8"));
	}
}
