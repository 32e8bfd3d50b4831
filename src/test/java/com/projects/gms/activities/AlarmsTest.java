/*
 * Tests the panic, man-down and timer alarm screens reached through MainActivity's drawer. setUp
 * grants permissions, enables GPS, adds an accelerometer and resets the static flags of
 * GyroActivity and TimerActivity, then starts the server, logs in and builds MainActivity. Each
 * alarm must start a call to 100; after a GPS fix it must text 0502222222 a map link to the fix
 * and post one alarm, type 1 for panic, 2 for the timer and 3 for man-down. Helpers press, swipe,
 * tilt and openRow drive the screens, while tick and runCountdown run GyroActivity's static task
 * on the test thread.
 */
package com.projects.gms.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;


import com.google.gson.JsonObject;
import com.projects.gms.JobSupport;
import com.projects.gms.R;
import com.projects.gms.tools.GeoFetch;
import com.projects.gms.tools.gui.ClearableEditText;
import com.projects.gms.tools.gui.NumberPicker;

import java.time.Duration;

import gmsserver.GmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

/** Panic, man-down and timer alarms, from the main screen a logged-in guard reaches. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

	private GmsServer server;
	private MainActivity main;
	/**
	 * Kept so aRecreatedTimerScreenStillStopsTheCountdown can recreate the activity.
	 */
	private ActivityController<MainActivity> c;
	private LocationManager lm;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
		lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// These flags are static, so they are cleared before each test so no state from an earlier
		// test remains.
		GyroActivity.countingDown = GyroActivity.armed = GyroActivity.passed45 = false;
		TimerActivity.armed = false;
		server = JobSupport.startServer();
		JobSupport.login(server, "guard@demo.org", "1234");
		c = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		main = c.get();
	}

	@After
	public void tearDown() {
		// The task is static, so it is cancelled to stop its timer from ticking after the test has
		// ended.
		if (GyroActivity.task != null)
			GyroActivity.task.cancel();
		server.stop();
	}

	@Test
	public void panicAfterSwipeCallsTextsAndSendsAPanicAlarm() {
		// The panic screen is the fragment in tabcontent right after MainActivity starts.
		UrgentPushActivity panic = (UrgentPushActivity) main.getFragmentManager().findFragmentById(android.R.id.tabcontent);
		View btnalert = panic.getView().findViewById(R.id.btnalert);
		press(btnalert);
		assertEquals(null, shadowOf(main).getNextStartedActivity()); // locked: nothing happens

		swipe(panic.getView().findViewById(R.id.sbswipe));
		// The swipe must enable the button before the second press can call.
		assertTrue(btnalert.isEnabled());
		press(btnalert);
		assertCalled();
		JobSupport.fix(32.08, 34.78);
		assertAlarm(1, "0502222222", "http://maps.google.com/?daddr=32.08,34.78");
	}

	@Test
	public void thePanicMenuShowsTheOrderOperations() {
		main.getActionBar().getCustomView().findViewById(R.id.menuButton).performClick();
		JobSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals("Fire", items.getAdapter().getItem(0).toString());
		items.performItemClick(null, 0, 0);
		// The list dialog has no message, so the wait runs until the next dialog, the one carrying
		// the chosen item's text, is showing.
		JobSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null);
		assertEquals("Call 102, evacuate the building, meet at the north parking lot.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void manDownCountdownEndsInCallTextAndGyroAlarm() {
		// Row 3 of the drawer opens the man-down screen, and pressing its button arms it.
		GyroActivity gyro = openRow(3);
		press(gyro.getView().findViewById(R.id.btnalert));
		SensorEvent tilt = tilt(8, 2);
		assertTrue(GyroActivity.countingDown);
		runCountdown();
		assertCalled();
		JobSupport.fix(31.5, 35.1);
		assertAlarm(3, "0502222222", "http://maps.google.com/?daddr=31.5,35.1");
	}

	@Test
	public void onlyAHeldTiltStartsTheCountdownAndUprightStopsIt() {
		GyroActivity gyro = openRow(3);
		press(gyro.getView().findViewById(R.id.btnalert));
		// x 4.9 with y 6.1 does not count as tilted, while x 0 with y 5.9 and x 5.1 with y 9.8 do,
		// so each axis alone can start the countdown.
		tilt(4.9f, 6.1f);
		assertFalse(GyroActivity.countingDown);
		SensorEvent lying = tilt(0, 5.9f);
		assertTrue(GyroActivity.countingDown);
		lying.values[1] = 9.8f; // upright again: the platform reuses the event object
		tick();
		assertFalse(GyroActivity.countingDown);

		SensorEvent tilted = tilt(5.1f, 9.8f);
		assertTrue(GyroActivity.countingDown);
		tilted.values[0] = 7; // beyond 6.5: the password step shows and upright no longer stops it
		tick();
		assertEquals(View.VISIBLE, gyro.getView().findViewById(R.id.stepPass).getVisibility());
		tilted.values[0] = 0;
		// With the password step shown, x 0 and y 9.8 no longer stop the countdown.
		tick();
		assertTrue(GyroActivity.countingDown);
	}

	@Test
	public void leavingArmedManDownStopsItsSensorAndARunningCountdownStillCalls() {
		press(((GyroActivity) openRow(3)).getView().findViewById(R.id.btnalert));
		openRow(4);
		// The screen on row 4 is in front, and this tilt starts nothing, so leaving the man-down
		// screen removed its sensor listener.
		tilt(8, 2);
		assertFalse(GyroActivity.countingDown);

		openRow(3); // still armed
		tilt(8, 2);
		assertTrue(GyroActivity.countingDown);
		openRow(4);
		// Leaving during a running countdown does not stop it, and it still ends in the call.
		runCountdown();
		assertCalled();
		JobSupport.fix(31.5, 35.1);
		assertAlarm(3, "0502222222", "http://maps.google.com/?daddr=31.5,35.1");
	}

	@Test
	public void aCallThatCannotBePlacedIsShown() {
		// With activity checking on, starting an intent no app resolves throws, and the screen
		// must show call_failed instead.
		shadowOf(main.getApplication()).checkActivities(true); // no app takes the call
		press(((GyroActivity) openRow(3)).getView().findViewById(R.id.btnalert));
		tilt(8, 2);
		runCountdown();
		assertEquals(main.getString(R.string.call_failed), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * cancel keeps the task's timer from ticking as well, then run performs exactly one tick here,
	 * reading the current event values.
	 */
	private void tick() {
		GyroActivity.task.cancel();
		GyroActivity.task.run();
	}

	@Test
	public void abortingACountdownNeedsThePassword() {
		GyroActivity gyro = openRow(3);
		View v = gyro.getView();
		press(v.findViewById(R.id.btnalert));
		tilt(8, 2);
		// Cancelling stops the countdown from advancing on its own while the passwords are tried.
		GyroActivity.task.cancel();
		((ClearableEditText) v.findViewById(R.id.txtpass)).setText("0000");
		v.findViewById(R.id.btnabort).performClick();
		assertTrue(GyroActivity.countingDown);
		((ClearableEditText) v.findViewById(R.id.txtpass)).setText("1234");
		v.findViewById(R.id.btnabort).performClick();
		assertFalse(GyroActivity.countingDown);
		// A successful abort returns the screen to step 1.
		assertEquals(View.VISIBLE, v.findViewById(R.id.step1).getVisibility());

		TimerActivity timer = openRow(4);
		v = timer.getView();
		startTimerOfOneMinute(v);
		((ClearableEditText) v.findViewById(R.id.passtxt)).setText("0000");
		v.findViewById(R.id.stoptimer).performClick();
		assertEquals(View.VISIBLE, v.findViewById(R.id.step2).getVisibility());
		((ClearableEditText) v.findViewById(R.id.passtxt)).setText("1234");
		v.findViewById(R.id.stoptimer).performClick();
		assertEquals(View.VISIBLE, v.findViewById(R.id.step1).getVisibility());
		// Two minutes is past the one-minute timer, so no started activity proves the timer was
		// really stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void timerExpiryCallsTextsAndSendsATimerAlarm() {
		TimerActivity timer = openRow(4);
		View v = timer.getView();
		press(v.findViewById(R.id.btnalert)); // no length set
		assertEquals(main.getString(R.string.set_timer_length), ShadowToast.getTextOfLatestToast());
		startTimerOfOneMinute(v);
		// 61 s is just past the one-minute length, so the timer expires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertCalled();
		JobSupport.fix(32.5, 34.9);
		assertAlarm(2, "0502222222", "http://waze.to/?ll=32.5,34.9&navigate=yes");
		assertEquals(View.VISIBLE, v.findViewById(R.id.step1).getVisibility());
	}

	@Test
	public void aTimerFixWithoutALocationIsShownAndSendsNothing() {
		startTimerOfOneMinute(((TimerActivity) openRow(4)).getView());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// A LOCATION broadcast without a location must show the poor-signal toast; the real fix
		// afterwards must then send no alarm.
		main.sendBroadcast(new Intent(GeoFetch.LOCATION).setPackage(main.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Unable to get location: poor location signal", ShadowToast.getTextOfLatestToast());
		JobSupport.fix(32.5, 34.9);
		assertEquals(0, server.list("alarms").size());
	}

	@Test
	public void aRecreatedTimerScreenStillStopsTheCountdown() {
		startTimerOfOneMinute(((TimerActivity) openRow(4)).getView());
		// Recreating rebuilds MainActivity, and the new timer screen must still show step 2 and
		// stop the countdown started before.
		main = c.recreate().get();
		View v = ((TimerActivity) openRow(4)).getView();
		assertEquals(View.VISIBLE, v.findViewById(R.id.step2).getVisibility());
		((ClearableEditText) v.findViewById(R.id.passtxt)).setText("1234");
		v.findViewById(R.id.stoptimer).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void leavingThePanicScreenBeforeAFixEndsItsLocationRequest() {
		View panic = main.getFragmentManager().findFragmentById(android.R.id.tabcontent).getView();
		swipe(panic.findViewById(R.id.sbswipe));
		press(panic.findViewById(R.id.btnalert));
		openRow(3);
		// Opening another row before any fix must remove every location listener.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		JobSupport.fix(32.08, 34.78);
	}

	@Test
	public void theTimersInfoButtonStaysShadedWhileTheFingerMovesOnIt() {
		TimerActivity timer = openRow(4);
		ImageView info = (ImageView) timer.getView().findViewById(R.id.info);
		ColorFilter shade = new PorterDuffColorFilter(Color.argb(80, 250, 250, 250), PorterDuff.Mode.MULTIPLY);
		info.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		info.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 8, 6, 0));
		// The equality check compares the filter's color and mode, so a move within the view keeps
		// the shade, while the cancel removes it.
		assertEquals(shade, info.getDrawable().getColorFilter());
		info.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_CANCEL, 8, 6, 0));
		assertFalse(shade.equals(info.getDrawable().getColorFilter()));
	}

	private void startTimerOfOneMinute(View v) {
		NumberPicker minutes = (NumberPicker) v.findViewById(R.id.numberPicker2);
		// Clicking child 2 of the picker must raise the minutes from 0 to 1.
		minutes.getChildAt(2).performClick();
		assertEquals(1, minutes.getValue());
		press(v.findViewById(R.id.btnalert));
		assertEquals(View.VISIBLE, v.findViewById(R.id.step2).getVisibility());
	}

	@SuppressWarnings("unchecked")
	private <T> T openRow(int row) {
		ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		// Idling lets the fragment change commit before tabcontent is read; the unchecked cast
		// throws at the caller when the row holds another type.
		drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
		shadowOf(Looper.getMainLooper()).idle();
		return (T) main.getFragmentManager().findFragmentById(android.R.id.tabcontent);
	}

	private SensorEvent tilt(float x, float y) {
		SensorManager sm = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		SensorEvent e = SensorEventBuilder.newBuilder().setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { x, y, 0 }).build();
		shadowOf(sm).sendSensorEventToListeners(e);
		return e;
	}

	/** Runs the man-down countdown's ticks here instead of waiting 10 s for its timer thread. */
	private void runCountdown() {
		GyroActivity.task.cancel();
		// Ticks run until the countdown clears itself; the final idle runs the posted work that
		// places the call.
		while (GyroActivity.countingDown)
			GyroActivity.task.run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertCalled() {
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:100", call.getDataString());
	}

	private void assertAlarm(int type, String lastNumber, String lastText) {
		JobSupport.waitFor(() -> server.list("alarms").size() == 1);
		JsonObject alarm = server.list("alarms").get(0).getAsJsonObject();
		assertEquals(type, alarm.get("AlarmType").getAsInt());
		// The server's latitude and longitude must appear in the text, so the SMS and the alarm
		// come from the same fix.
		assertTrue(lastText.contains(alarm.get("Latitude").getAsString() + "," + alarm.get("Longitude").getAsString()));
		assertEquals(lastNumber, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(lastText, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	static void press(View v) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point 50 ms apart make a tap, and idling then runs what the tap
		// posted.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A quick left-to-right drag along the swipe bar. */
	static void swipe(View bar) {
		long t = SystemClock.uptimeMillis();
		float w = bar.getWidth(), y = bar.getHeight() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
		for (int i = 1; i <= 5; i++)
			bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 2 + (w - 4) * i / 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w - 2, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
