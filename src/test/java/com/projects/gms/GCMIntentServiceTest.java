/*
 * Delivers push messages as the push service would and checks what GCMIntentService does for each
 * pid. A push is sent as an ordered RECEIVE broadcast, the intent the receiver then starts is
 * captured, and the service is built and started from it. The tests cover dialogs, notifications,
 * meeting details, a user-details reload, a location reply, a signature upload and a video call.
 * setUp makes a launcher look like the front task, so the app counts as away unless a test calls
 * inFront with the app's own package. tearDown waits for the last service to stop itself, so its
 * notification and sound finish before the next test.
 */
package com.projects.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Looper;

import com.projects.api.SignatureUploader;
import com.projects.gms.activities.CaptureSignature;
import com.projects.gms.activities.DialogActivity;
import com.projects.gms.activities.MainActivity;
import com.projects.gms.activities.MeetingDetailsActivity;
import com.projects.gms.activities.MessageDetailsActivity;
import com.projects.gms.base.GMSUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import gmsserver.GmsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Push messages, delivered as the push service would: a RECEIVE broadcast to the app's GCM receiver. */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	private GmsServer server;
	private Application app;
	/**
	 * The last service pushed; tearDown and several tests wait on its isStoppedBySelf.
	 */
	private GCMIntentService service;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
		server = JobSupport.startServer();
		JobSupport.login(server, "guard@demo.org", "1234");
		inFront("com.android.launcher");
		// Every media source reports a 100 ms length that prepares at once, so the sound the
		// service plays can be set up without a real file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@After
	public void tearDown() {
		// the service finishes its message (notification, sound) before the next test
		JobSupport.waitFor(() -> service == null || shadowOf(service).isStoppedBySelf());
		server.stop();
	}

	private void inFront(String pkg) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Home");
		// The task list is replaced by this single task, so any check of the running tasks sees
		// pkg's activity on top.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** Sends the push and runs GCMIntentService on the intent the GCM receiver starts it with. */
	private void push(String... extras) {
		// Flags 0 and start id 1; twoLocationMessages passes start id 2 by hand for its second
		// message to the same instance.
		this.service = Robolectric.buildService(GCMIntentService.class, received(extras)).create().startCommand(0, 1).get();
	}

	/** The intent the GCM receiver starts the service with for this push. */
	private Intent received(String... extras) {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
		// Extras come as key and value pairs, so push("pid", "4") puts only pid=4; an odd count
		// runs past the array.
		for (int i = 0; i < extras.length; i += 2)
			push.putExtra(extras[i], extras[i + 1]);
		app.sendOrderedBroadcast(push, null);
		// Idling runs the app's receiver, which starts the service that is checked next.
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
		return service;
	}

	private Intent nextStarted() {
		// The service's work runs on background threads, so the activity appears only after the
		// main looper has been idled for a while.
		JobSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void aPrivateMessageIsNotifiedAndShownInADialogWhileTheAppIsAway() {
		push("pid", "2", "Message", "Report to the gate", "MessageId", "1001");

		// With the launcher in front, pid 2 opens DialogActivity with the message and puts the
		// MessageId in "info".
		Intent dialog = nextStarted();
		assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals("Report to the gate", dialog.getStringExtra("message"));
		assertEquals("1001", dialog.getStringExtra("info"));
		Intent opened = notified();
		assertEquals(MessageDetailsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("1001", opened.getStringExtra("MessageId"));

		// The first service must finish before the second push, so the notification checked
		// afterwards belongs to the second message.
		JobSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
		push("pid", "2", "Message", "Gate closed", "MessageId", "1002"); // the next notification opens its own message
		nextStarted();
		JobSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
		assertEquals("1002", notified().getStringExtra("MessageId"));
	}

	/** What the notification shown last opens when tapped. */
	private Intent notified() {
		// The content intent is a PendingIntent; its saved intent is what a tap would start.
		return shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0).contentIntent).getSavedIntent();
	}

	@Test
	public void aWeaponMessageAsksTheOwnerToSignAndUploadsTheSignature() {
		push("pid", "13", "Message", "Sign for rifle 7", "WeaponId", "W-7");
		Intent shown = nextStarted();

		Activity dialog = Robolectric.buildActivity(DialogActivity.class, shown).setup().get();
		dialog.findViewById(R.id.dialogOk).performClick();
		// Tapping OK must open CaptureSignature for a result, and the test returns a 20 by 10
		// bitmap as "data".
		Intent pad = shadowOf(dialog).getNextStartedActivityForResult().intent;
		assertEquals(CaptureSignature.class.getName(), pad.getComponent().getClassName());
		shadowOf(dialog).receiveResult(pad, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(20, 10, Bitmap.Config.RGB_565)));

		// The dialog finishes once the upload is done, and only then does the server's file list
		// hold the signature.
		JobSupport.waitFor(dialog::isFinishing);
		assertEquals("UploadWeaponOwnerSiginiture", server.list("files").get(0).getAsJsonObject().get("Kind").getAsString());
	}

	@Test
	public void aWeaponSignatureUploadHandsBackTheReplyOrShowsWhyItFailed() throws Exception {
		List<JSONObject> got = new ArrayList<>();
		// The uploader is called directly here; its callback receives the server's JSON reply,
		// whose "symbol" must be the stored file's name.
		new SignatureUploader("W-7", Bitmap.createBitmap(20, 10, Bitmap.Config.RGB_565), got::add).execute();
		JobSupport.waitFor(() -> got.size() == 1);
		assertEquals(server.list("files").get(0).getAsJsonObject().get("Name").getAsString(), got.get(0).getString("symbol"));

		push("pid", "13", "Message", "Sign for rifle 7", "WeaponId", "W-7");
		Activity dialog = Robolectric.buildActivity(DialogActivity.class, nextStarted()).setup().get();
		dialog.findViewById(R.id.dialogOk).performClick();
		Intent pad = shadowOf(dialog).getNextStartedActivityForResult().intent;
		// With the server stopped before the signature is returned, the upload fails, and the
		// toast must carry the connection error's text.
		server.stop(); // no network
		shadowOf(dialog).receiveResult(pad, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(20, 10, Bitmap.Config.RGB_565)));
		JobSupport.waitFor(dialog::isFinishing);
		assertEquals("Connection refused", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void whileTheAppIsInFrontTheScreenInFrontShowsTheMessage() {
		inFront(app.getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		push("pid", "12", "Message", "Point SP-1 missed", "MessageId", "77");

		// With the app in front, the dialog is started from MainActivity, not from the
		// application.
		JobSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent dialog = shadowOf(main).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals("Point SP-1 missed", dialog.getStringExtra("message"));
	}

	@Test
	public void aVisitOpensTheVisitorsMeetingDetails() {
		push("pid", "9", "Message", "Your visitor is at the gate", "AppointmentId", "141", "MessageId", "102");

		Intent meeting = nextStarted();
		assertEquals(MeetingDetailsActivity.class.getName(), meeting.getComponent().getClassName());
		assertEquals("141", meeting.getStringExtra("AppointmentId"));
		// The host's name is not among the push extras, so the service must fetch it for
		// appointment 141.
		assertEquals("Dana Levi", meeting.getStringExtra("HostUserName"));
		JobSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
		assertEquals("102", notified().getStringExtra("MessageId")); // the notification opens the visit's message
	}

	@Test
	public void aDetailsChangePushReloadsTheUsersDetails() throws Exception {
		// Emptying userDetails first means holderName can appear only through the reload that pid
		// 4 triggers.
		GMSUser.getCurrentUser().userDetails = new JSONObject();

		push("pid", "4");

		JobSupport.waitFor(() -> GMSUser.getCurrentUser().userDetails.has("holderName"));
		assertEquals("0501111111", GMSUser.getCurrentUser().userDetails.getString("sms1"));
	}

	@Test
	public void aLocationRequestIsAnsweredWithTheGuardsLocation() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		inFront(app.getPackageName());
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();

		push("pid", "7");
		// The fix is given only after pid 7 has asked GPS for a location, so it reaches that
		// request.
		JobSupport.waitFor(() -> shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size() > 0);
		JobSupport.fix(32.08, 34.78);

		JobSupport.waitFor(() -> server.list("locations").size() == 1);
		assertEquals(32.08, server.list("locations").get(0).getAsJsonObject().get("Latitude").getAsDouble(), 1e-6);
		JobSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.location_registryed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePidIsTheTypesCodeAVideoCallStartsTheCall() {
		push("pid", "18", "Message", "No type has this code");
		JobSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
		// Idling runs anything the service posted, so the null below means pid 18 started nothing
		// at all.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());

		push("pid", "19", "Message", "Video call");
		Intent call = nextStarted();
		assertEquals("skype:demo.control?call&video=true", call.getDataString());
		// The call is started outside an activity, which on Android needs FLAG_ACTIVITY_NEW_TASK.
		assertTrue((call.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void twoLocationMessagesWaitingForOneFixAreBothShownAndStopAsking() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		push("pid", "15", "Message", "Route assigned", "MessageId", "101");
		// The second message goes to the same service instance while the first still waits, so two
		// GPS requests are open before one fix.
		service.onStartCommand(received("pid", "15", "Message", "Welcome", "MessageId", "102"), 0, 2);
		JobSupport.waitFor(() -> shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size() == 2);

		JobSupport.fix(32.08, 34.78);

		// Both dialogs come from one fix in no fixed order, so the ids are compared as sets.
		assertEquals(new HashSet<>(Arrays.asList("101", "102")),
				new HashSet<>(Arrays.asList(nextStarted().getStringExtra("info"), nextStarted().getStringExtra("info"))));
		// After that fix, neither message still holds a location request.
		assertTrue(shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
	}
}
