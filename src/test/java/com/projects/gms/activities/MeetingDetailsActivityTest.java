/*
 * Tests the visitor-approval screen exactly as a gate scan opens it. setUp logs in, opens the scan
 * tab of the main screen through QRActivityTest's helpers and scans visitor code VIS-1, keeping
 * the intent the scan started. Each test puts extras on that intent and builds
 * MeetingDetailsActivity from it with open(). The helpers sign() and photo() act as the signature
 * pad and the camera: they either build the pad activity and draw on it, or feed a bitmap result
 * back through the shadow. Outcomes are checked on the server's appointments and files lists, and
 * through toasts and alerts.
 */
package com.projects.gms.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.projects.api.ContractorDocSignatureUploader;
import com.projects.api.VisitorImageUploader;
import com.projects.api.VisitorSignatureUploader;
import com.projects.gms.JobSupport;
import com.projects.gms.R;
import com.projects.gms.base.GMSUser;

import gmsserver.GmsServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The visitor at the gate: MeetingDetailsActivity as a visitor scan on the scan tab opens it. */
@RunWith(RobolectricTestRunner.class)
public class MeetingDetailsActivityTest {

	GmsServer server;
	MainActivity main;
	QRActivity qr;
	/**
	 * Tests change it in place with putExtra, so a later open in the same test still sees the
	 * extras added earlier.
	 */
	Intent visit; // what the scan of VIS-1 opened

	@Before
	public void setUp() throws Exception {
		// The login and scan path runs under READ_PHONE_STATE, so it is granted before anything is
		// built.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		server = JobSupport.startServer();
		JobSupport.login(server, "guard@demo.org", "1234");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		qr = QRActivityTest.openScanTab(main);
		visit = QRActivityTest.scanVisitor(main, qr, "VIS-1");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static MeetingDetailsActivity open(Intent intent) {
		MeetingDetailsActivity m = Robolectric.buildActivity(MeetingDetailsActivity.class, intent).setup().get();
		// Drains posted work so that fields filled from the intent, and any pad the screen starts
		// on opening, are in place before assertions.
		shadowOf(Looper.getMainLooper()).idle();
		return m;
	}

	/** Runs the signature pad the screen started: a stroke, then save; gives its result back to the screen. */
	static void sign(Activity screen, Intent pad) throws Exception {
		// The pad class is taken from the intent's component, so one helper runs either signature
		// activity, and building it with that intent passes on its extras.
		Activity a = Robolectric.buildActivity(Class.forName(pad.getComponent().getClassName()).asSubclass(Activity.class), pad).setup().get();
		View v = a.findViewById(R.id.signaturePad);
		// A down then a move draws one stroke, so save has something to store.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 30, 0));
		a.findViewById(R.id.signatureSave).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// receiveResult hands the pad's result intent to the screen as onActivityResult would,
		// matched to the intent that started the pad.
		shadowOf(screen).receiveResult(pad, Activity.RESULT_OK, shadowOf(a).getResultIntent());
	}

	static void signVisitor(MeetingDetailsActivity m) throws Exception {
		m.findViewById(R.id.takeSignatureBtn).performClick();
		Intent pad = shadowOf(m).getNextStartedActivity();
		// The visitor's own signature opens CaptureSignature, while the supplier's pad is
		// VisitorCaptureSignature.
		assertEquals(CaptureSignature.class.getName(), pad.getComponent().getClassName());
		sign(m, pad);
	}

	static void photo(MeetingDetailsActivity m) {
		m.findViewById(R.id.takePicBtn).performClick();
		Intent camera = shadowOf(m).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A bitmap under "data" is the thumbnail result of an image-capture intent.
		shadowOf(m).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
	}

	JsonObject appointment() {
		// The scanned visitor's appointment is the server's first.
		return server.list("appointments").get(0).getAsJsonObject();
	}

	@Test
	public void approvingAFirstVisitSavesTheVisitorReportsEntryAndUploadsSignaturesAndPhoto() throws Exception {
		visit.putExtra("AuthorizationType", 0); // an appointment that also needs the supplier's signature
		MeetingDetailsActivity m = open(visit);
		assertEquals("Yossi Peretz", ((EditText) m.findViewById(R.id.vNameText)).getText().toString());
		assertEquals(m.getString(R.string.meeting_invited_by) + " Dana Levi", ((TextView) m.findViewById(R.id.remarksMeeeting)).getText().toString());
		Intent supplier = shadowOf(m).getNextStartedActivity(); // the supplier's pad opens at once
		assertEquals(VisitorCaptureSignature.class.getName(), supplier.getComponent().getClassName());
		sign(m, supplier);
		signVisitor(m);
		photo(m);
		((EditText) m.findViewById(R.id.vTagText)).setText("T-9");
		// Approve finishes the screen at once; the uploads go on in the background.
		m.findViewById(R.id.approveBtn).performClick();
		assertTrue(m.isFinishing());

		// Three files are expected: the supplier's signature, the visitor's signature and the
		// photo.
		JobSupport.waitFor(() -> server.list("files").size() == 3);
		JsonObject a = appointment();
		assertTrue(a.get("VisitorHaveEntered").getAsBoolean());
		assertTrue(a.get("VisitorHaveSigned").getAsBoolean());
		assertEquals("T-9", a.get("TagNo").getAsString());
		assertTrue(a.get("ContractorSignDocumentUrl").getAsString().contains("/files/"));
		assertTrue(a.get("VisitorImageUrl").getAsString().contains("/files/"));
	}

	@Test
	public void theVisitorUploadsHandBackTheServersReplyOrWhyTheyFailed() throws Exception {
		Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		List<JSONObject> got = new ArrayList<>();
		// On success the uploader hands its callback the server's reply, whose symbol is the
		// stored file's name.
		new VisitorSignatureUploader("VIS-1", b, got::add).execute();
		JobSupport.waitFor(() -> got.size() == 1);
		assertEquals(server.list("files").get(0).getAsJsonObject().get("Name").getAsString(), got.get(0).getString("symbol"));

		// With the server stopped, each uploader still calls back exactly once, with the
		// connection error under "reason".
		server.stop(); // no network
		new VisitorSignatureUploader("VIS-1", b, got::add).execute();
		new ContractorDocSignatureUploader("VIS-1", b, got::add).execute();
		new VisitorImageUploader("141", b, got::add).execute();
		// Four callbacks in all: one success and then three failures, so subList(1, 4) covers
		// indices 1 to 3.
		JobSupport.waitFor(() -> got.size() == 4);
		for (JSONObject failed : got.subList(1, 4))
			assertEquals("Connection refused", failed.getString("reason"));
	}

	@Test
	public void aVisitorInsideIsLetOutWithTheExitButton() {
		boolean[] entered = { false };
		// Reports the entry directly, so the server already has the visitor inside before the scan
		// and the screen opens in exit mode.
		GMSUser.getCurrentUser().ReportVisitorEntrace("141", (err, ok, json) -> entered[0] = ok);
		JobSupport.waitFor(() -> entered[0]);
		MeetingDetailsActivity m = open(QRActivityTest.scanVisitor(main, qr, "VIS-1"));
		// A visitor who is already inside cannot be approved again, and the details are locked.
		assertEquals(View.GONE, m.findViewById(R.id.approveBtn).getVisibility());
		assertFalse(m.findViewById(R.id.vNameText).isEnabled());
		m.findViewById(R.id.exitBtn).performClick();
		assertTrue(m.isFinishing());
		// The exit is recorded asynchronously, after the screen has closed.
		JobSupport.waitFor(() -> appointment().has("VisitorHaveExited"));
	}

	@Test
	public void entryNeedsNameIdPictureAndSignaturesAndAConfirmedLateEntry() throws Exception {
		MeetingDetailsActivity m = open(visit);
		EditText name = (EditText) m.findViewById(R.id.vNameText), id = (EditText) m.findViewById(R.id.vIdNumText);
		// Every message after the name check shares this prefix, while a missing name goes to a
		// toast instead.
		String required = m.getString(R.string.visitor_name_required) + ": ";
		// The checks run in order: name, id, picture, then signature; each fix moves the refusal
		// on to the next missing item.
		name.setText("");
		m.findViewById(R.id.approveBtn).performClick();
		assertEquals(m.getString(R.string.visitor_name_required), ShadowToast.getTextOfLatestToast());
		name.setText("Yossi Peretz");
		id.setText("");
		m.findViewById(R.id.approveBtn).performClick();
		assertEquals(required + m.getString(R.string.id_required), QRActivityTest.awaitAlert(required));
		id.setText("987654321");
		m.findViewById(R.id.approveBtn).performClick();
		assertEquals(required + m.getString(R.string.vpicture_required), QRActivityTest.awaitAlert(required));
		photo(m);
		m.findViewById(R.id.approveBtn).performClick();
		assertEquals(required + m.getString(R.string.vsign_required), QRActivityTest.awaitAlert(required));
		assertFalse(m.isFinishing());

		// Reusing visit keeps the earlier extras; type 0 adds the supplier's signature, so with
		// the photo and the visitor's signature in place that is the only thing missing.
		visit.putExtra("AuthorizationType", 0);
		m = open(visit);
		shadowOf(m).getNextStartedActivity(); // the supplier's pad, left unsigned
		photo(m);
		signVisitor(m);
		m.findViewById(R.id.approveBtn).performClick();
		assertEquals(required + m.getString(R.string.vsupply_sign_required), QRActivityTest.awaitAlert(required));
		assertFalse(m.isFinishing());

		// Type 1 with an end time already past raises the late-entry question before any other
		// check.
		visit.putExtra("AuthorizationType", 1).putExtra("sEndTime", "01/01/2020 10:00");
		m = open(visit);
		m.findViewById(R.id.approveBtn).performClick();
		Dialog late = ShadowDialog.getLatestDialog();
		assertEquals(m.getString(R.string.meeting_expired) + " " + m.getString(R.string.meeting_expired2),
				((TextView) late.findViewById(R.id.dialog_text)).getText().toString());
		late.findViewById(R.id.dialog_btn2).performClick(); // "yes": turned away
		assertFalse(m.isFinishing());
		m.findViewById(R.id.approveBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn1).performClick(); // "no": let in, the rules apply
		assertEquals(required + m.getString(R.string.vpicture_required), QRActivityTest.awaitAlert(required));
		// Neither answer let the visitor in, so nothing reached the server.
		assertFalse(appointment().get("VisitorHaveEntered").getAsBoolean());

		m = open(visit.putExtra("sEndTime", "2020-01-01 10:00")); // an end time that does not parse: asked as if expired
		m.findViewById(R.id.approveBtn).performClick();
		assertEquals(m.getString(R.string.meeting_expired) + " " + m.getString(R.string.meeting_expired2),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString());
	}

	@Test
	public void aVisitorWhoSignedBeforeHasTheNewPictureUploaded() throws Exception {
		boolean[] signed = { false };
		// Signing beforehand marks VisitorHaveSigned on the server, so the new scan does not ask
		// for a signature and a photo alone allows approval.
		GMSUser.getCurrentUser().uploadSignatureImage("VIS-1", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), (err, ok) -> signed[0] = ok);
		JobSupport.waitFor(() -> signed[0] && appointment().get("VisitorHaveSigned").getAsBoolean());
		MeetingDetailsActivity m = open(QRActivityTest.scanVisitor(main, qr, "VIS-1"));
		photo(m); // no stored picture: a new one is required
		m.findViewById(R.id.approveBtn).performClick();
		assertTrue(m.isFinishing());
		// Waits for both the entry and a non-null image URL, since the picture is uploaded
		// separately from the entry report.
		JobSupport.waitFor(() -> appointment().get("VisitorHaveEntered").getAsBoolean() && !appointment().get("VisitorImageUrl").isJsonNull());
		assertTrue(appointment().get("VisitorImageUrl").getAsString().contains("/files/"));
	}

	@Test
	public void aRefusedExitIsToldAfterTheScreenClosed() {
		MeetingDetailsActivity m = open(visit.putExtra("VisitorHaveEntered", true)); // the server has no entry for this visitor
		m.findViewById(R.id.exitBtn).performClick();
		assertTrue(m.isFinishing());
		// The screen has already finished when the server refuses, so the reason arrives as a
		// toast; String.valueOf copes with there being no toast yet.
		JobSupport.waitFor(() -> "The visitor has not entered".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}
}
