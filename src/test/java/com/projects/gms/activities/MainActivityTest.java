/*
 * Exercises the main screen's slide-out drawer as a logged-in guard sees it. setUp grants the
 * permissions the drawer jobs use, starts the test server, logs in, builds MainActivity and drains
 * the main looper. Each test then taps a drawer row through row() and inspects either the fragment
 * now in the tab content area or what the server recorded in its lists. Asynchronous results are
 * awaited through JobSupport.waitFor, and alerts through awaitAlert, which matches on the exact
 * message. tearDown stops the server and clears the static camera, so a camera installed by one
 * flashlight test never reaches the next test.
 */
package com.projects.gms.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.projects.gms.GMSApplication;
import com.projects.gms.JobSupport;
import com.projects.gms.R;
import com.projects.gms.base.GMSUser;

import gmsserver.GmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's drawer jobs, each reached as a logged-in guard reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp") // all drawer rows laid out
public class MainActivityTest {

	GmsServer server;
	MainActivity main;
	/**
	 * The drawer's list; position 0 is the header holding the user's name and email, and the job
	 * rows follow it.
	 */
	ListView drawer;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
		server = JobSupport.startServer();
		JobSupport.login(server, "guard@demo.org", "1234");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		// Drains work posted during setup so the home tab and the drawer rows exist before any
		// test reads them.
		idle();
	}

	@After
	public void tearDown() {
		server.stop();
		// GMSApplication.camera is static and outlives the activity; without this reset a camera
		// from one test would still be set in the next.
		GMSApplication.camera = null;
	}

	@Test
	public void homeShowsThePanicTabAndBackReturnsToItBeforeLeaving() {
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// Tab index 2 of the five is the home tab, which holds the panic screen.
		assertEquals(2, tabs.getCurrentTab());
		assertTrue(content() instanceof UrgentPushActivity);
		assertEquals(5, tabs.getTabWidget().getTabCount());
		// Moving to another tab and pressing back must land on the home tab again without closing
		// the activity.
		assertTrue(ReportsScreens.openTab(main, 3) instanceof ReportsActivity);
		main.onBackPressed();
		idle();
		assertEquals(2, tabs.getCurrentTab());
		assertTrue(content() instanceof UrgentPushActivity);
		assertFalse(main.isFinishing());

		row(1); // another row: back first returns home
		assertTrue(content() instanceof UserSettingsActivity);
		main.onBackPressed();
		idle();
		assertTrue(content() instanceof UrgentPushActivity);
		main.onBackPressed();
		// From home, with no other row or tab open, back closes the main screen.
		assertTrue(main.isFinishing());
	}

	@Test
	public void drawerHeaderShowsTheHolderAndLogsOut() {
		// The holder's name arrives from the server after layout, so the wait asks the adapter for
		// a fresh header view each time; once the name shows, the laid-out child 0 is read for the
		// email.
		JobSupport.waitFor(() -> "Dana Levi".equals(text(drawer.getAdapter().getView(0, null, drawer), R.id.drawer_header_name)));
		View header = drawer.getChildAt(0);
		assertEquals("guard@demo.org", text(header, R.id.drawer_header_email));
		header.findViewById(R.id.drawer_header).performClick();
		// dialog_btn1 is the confirming button of the logout question.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn1).performClick(); // yes
		JobSupport.waitFor(() -> main.isFinishing());
		// Logout is checked on both sides: the server marks the user as logged out, and the local
		// user loses its organization link.
		assertFalse(guard().get("LoggedIn").getAsBoolean());
		assertNull(GMSUser.getCurrentUser().getString("OrganizationLink"));
	}

	@Test
	public void settingsSaveTheDetailsAndTheVolumeAlarmFlag() {
		row(1);
		View v = content().getView();
		((EditText) v.findViewById(R.id.settings_phone)).setText("0501234567");
		((CheckBox) v.findViewById(R.id.settings_volume_alarm)).setChecked(true);
		v.findViewById(R.id.settings_save).performClick();
		awaitAlert(main.getString(R.string.settings_saved));
		assertEquals("0501234567", guard().get("holderPphone").getAsString());
		assertTrue(GMSUser.getCurrentUser().getBoolean("letVolumeAlarm"));
	}

	@Test
	public void settingsUploadThenRemoveTheUsersPicture() {
		row(1);
		UserSettingsActivity settings = (UserSettingsActivity) content();
		// Request code 3 with a bitmap under "data" is what the camera hands back; calling
		// onActivityResult directly starts the upload from there.
		settings.onActivityResult(3, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888))); // the camera's picture
		// optString with an empty default turns a missing key into "", so the wait ends only when
		// an image URI has really been stored.
		JobSupport.waitFor(() -> !"".equals(GMSUser.getCurrentUser().getUserDetails().optString("UserImageURI", "")));
		assertFalse(guard().get("UserImageURI").getAsString().isEmpty());
		assertEquals(main.getString(R.string.removeImage), settings.btnImage.getText().toString());

		// Once a picture exists the same button removes it; its label returns to the add text only
		// after the server confirms the removal.
		settings.btnImage.performClick();
		JobSupport.waitFor(() -> main.getString(R.string.addImage).equals(settings.btnImage.getText().toString()));
		assertEquals("", guard().get("UserImageURI").getAsString());
	}

	@Test
	public void aPictureThatCannotBeUploadedIsReportedAndNotShown() {
		row(1);
		UserSettingsActivity settings = (UserSettingsActivity) content();
		// With the server stopped before the result arrives, the upload fails with a refused
		// connection and the button must stay on the add text.
		server.stop(); // no network
		settings.onActivityResult(3, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
		awaitAlert("Connection refused");
		assertEquals(main.getString(R.string.addImage), settings.btnImage.getText().toString());
	}

	@Test
	public void flashlightRowTurnsTheTorchOnAndOff() {
		// The Robolectric camera reports whatever flash modes are set on its shadow parameters;
		// offering TORCH makes the row's switch-on path reachable.
		Camera camera = Camera.open();
		Camera.Parameters p = camera.getParameters();
		shadowOf(p).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
		camera.setParameters(p);
		GMSApplication.camera = camera;
		// Installing the camera on GMSApplication before the tap makes the row use this instance,
		// whose state the assertions then read.
		row(2);
		assertTrue(GMSApplication.flashlighton);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isPreviewing());
		// A second tap switches off: the camera is released and the static reference is cleared.
		row(2);
		assertFalse(GMSApplication.flashlighton);
		assertTrue(shadowOf(camera).isReleased());
		assertNull(GMSApplication.camera);
	}

	@Test
	public void flashlightRowWithoutATorchReleasesTheCamera() {
		Camera camera = Camera.open();
		Camera.Parameters p = camera.getParameters();
		// Only OFF is offered, so the row reports that there is no flashlight and still releases
		// the camera.
		shadowOf(p).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(p);
		GMSApplication.camera = camera;
		row(2);
		awaitAlert("Flashlight not supported on your phone");
		assertTrue(shadowOf(camera).isReleased());
		assertNull(GMSApplication.camera);
	}

	@Test
	public void visitorsRowListsInvitesAndCancelsTheGuardsAppointments() {
		row(5);
		ListView list = (ListView) content().getView().findViewById(R.id.visitors_list);
		JobSupport.waitFor(() -> list.getAdapter() != null);
		// Each list row joins the visitor's name and the appointment's start time exactly as the
		// server stored it.
		assertEquals("Yossi Peretz - " + server.list("appointments").get(0).getAsJsonObject().get("sStartTime").getAsString(),
				list.getAdapter().getItem(0));

		content().getView().findViewById(R.id.visitors_invite).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.visitor_name)).setText("Rina Shalom");
		// Opening and then closing the time picker without changes keeps its default start time,
		// which is enough for the form to save.
		form.findViewById(R.id.btn_time_start).performClick();
		form.findViewById(R.id.btn_time_done).performClick();
		form.findViewById(R.id.visitor_save).performClick();
		JobSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		JsonObject created = server.list("appointments").get(1).getAsJsonObject();
		assertEquals("Rina Shalom", created.get("VisitorName").getAsString());
		// The new appointment is hosted by the logged-in guard, the same user id that
		// LoginActivityTest sees stored as UserId.
		assertEquals("11", created.get("HostUserId").getAsString());

		// Tapping the first row opens its details dialog; cancelling the invitation there removes
		// it, leaving one appointment on both the list and the server.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.visitor_cancel_invitation).performClick();
		JobSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, server.list("appointments").size());
	}

	@Test
	public void gatesRowDialsTheChosenGate() {
		row(6);
		JobSupport.choose("Main gate");
		JobSupport.waitFor(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
		// The dial is recorded on the server; the "Done" toast is the sign that the request has
		// completed.
		assertEquals(51, server.list("dials").get(0).getAsJsonObject().get("RemoteDialId").getAsInt());
	}

	@Test
	public void contactsRowCallsTheChosenContact() {
		row(7);
		JobSupport.choose("Avi Mizrahi");
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The contact row starts ACTION_CALL with the contact's number as a tel: URI; CALL_PHONE
		// was granted in setUp.
		assertEquals("tel:0505555555", call.getDataString());
	}

	/** Taps a drawer row: the row's own view, which the gates and contacts menus open on. */
	private void row(int position) {
		// getChildAt counts only laid-out rows, so the list position is shifted by the first
		// visible one, for example row 6 with first visible 0 gives child 6. The w360dp-h800dp
		// qualifier keeps every row laid out, so the child is never null here.
		drawer.performItemClick(drawer.getChildAt(position - drawer.getFirstVisiblePosition()), position, position);
		idle();
	}

	private Fragment content() {
		// The drawer screens replace the fragment in the tab content container, so the current
		// screen is looked up there.
		return main.getFragmentManager().findFragmentById(android.R.id.tabcontent);
	}

	private JsonObject guard() {
		// The server's first user is the guard who logged in during setUp.
		return server.list("users").get(0).getAsJsonObject();
	}

	private static String text(View v, int id) {
		// String.valueOf means the comparison never calls a method on the returned text itself.
		return String.valueOf(((android.widget.TextView) v.findViewById(id)).getText());
	}

	private static void idle() {
		// Runs everything posted to the main looper, so clicks whose effects are posted have taken
		// effect before assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void awaitAlert(String message) {
		JobSupport.waitFor(() -> {
			AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
			// Matching on both visibility and exact text keeps an older, dismissed or unrelated
			// alert from ending the wait.
			return a != null && a.isShowing() && message.equals(String.valueOf(shadowOf(a).getMessage()));
		});
	}
}
