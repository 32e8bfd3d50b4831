/*
 * Drives the main screen's scan tab against a stub server started fresh for each test with a
 * logged-in user. The barcode scanner is faked by answering its intent with a scanned text. Each
 * test taps a scan button through scan and then waits for the effect: a toast and a saved scan
 * after a fix, an alert, a started activity or a list dialog. The static helpers take the main
 * screen and tab as arguments so other tests can reuse them. The server is stopped after every
 * test.
 */
package com.projects.gms.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.dm.zbar.android.scanner.ZBarConstants;
import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.google.gson.JsonObject;
import com.projects.gms.JobSupport;
import com.projects.gms.R;

import gmsserver.GmsServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The four scans of the scan tab a logged-in guard reaches on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class QRActivityTest {

	GmsServer server;
	MainActivity main;
	QRActivity qr;
	LocationManager lm;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Permissions are granted before the main screen is built, so it starts with them already
		// held.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
		lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Location and the GPS provider are enabled on the shadow so that location requests can
		// register and receive the fixes JobSupport.fix gives.
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		server = JobSupport.startServer();
		JobSupport.login(server, "guard@demo.org", "1234");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		qr = openScanTab(main);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The main screen's scan tab (tab 1). */
	static QRActivity openScanTab(MainActivity main) {
		// Pending main-looper work is run first, so setup posted by the main screen has finished
		// before the tab is opened.
		shadowOf(Looper.getMainLooper()).idle();
		return (QRActivity) ReportsScreens.openTab(main, 1);
	}

	/** Taps a scan button and hands the scanned text back as the scanner's result; returns the scanner intent. */
	static Intent scan(MainActivity main, QRActivity qr, int button, String text) {
		qr.getView().findViewById(button).performClick();
		Intent scanner = shadowOf(main).getNextStartedActivity();
		assertEquals(ZBarScannerActivity.class.getName(), scanner.getComponent().getClassName());
		// The scanner's result goes back to the main screen, not the tab, and the looper is idled
		// so its handler runs before scan returns.
		shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(ZBarConstants.SCAN_RESULT, text));
		shadowOf(Looper.getMainLooper()).idle();
		return scanner;
	}

	/** The MeetingDetailsActivity intent a scan of this visitor token opens. */
	static Intent scanVisitor(MainActivity main, QRActivity qr, String token) {
		scan(main, qr, R.id.btnscanvisitor, token);
		// The visitor lookup is asynchronous, so the started activity appears only after the
		// server answers.
		JobSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void aPatrolPointIsReportedWithTheLocation() {
		scan(main, qr, R.id.btnscanpoint, "SP-1");
		JobSupport.fix(32.08, 34.78);
		// The toast is awaited first, and then the saved scan must carry the token and the fix's
		// coordinates to within 1e-9.
		JobSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(main.getString(R.string.Active_Scan_Succsess)));
		JsonObject s = server.list("scans").get(0).getAsJsonObject();
		assertEquals("SP-1", s.get("QrCodeToken").getAsString());
		assertEquals(32.08, s.get("Latitude").getAsDouble(), 1e-9);
		assertEquals(34.78, s.get("Longitude").getAsDouble(), 1e-9);
	}

	@Test
	public void aScannedPointIsReportedEvenIfAnotherCodeIsScannedBeforeTheFix() {
		scan(main, qr, R.id.btnscanpoint, "SP-2");
		// Scanning equipment while the patrol scan still waits for its fix shows the equipment
		// alert. The later fix must still store exactly one scan, with token SP-2.
		scan(main, qr, R.id.btnscanbarcode, "EQ-1");
		awaitAlert("FX-2231");
		JobSupport.fix(32.08, 34.78);
		JobSupport.waitFor(() -> server.list("scans").size() == 1);
		assertEquals("SP-2", server.list("scans").get(0).getAsJsonObject().get("QrCodeToken").getAsString());
	}

	@Test
	public void aVisitorRecordLackingAFieldEndsTheWaitWithTheReason() throws Exception {
		// The server is restarted from a seed copy whose visitor lacks the VisitorDestination
		// field, so the lookup fails on that field.
		server.stop();
		Path seed = Files.createTempFile("seed", ".json");
		Files.writeString(seed, Files.readString(Path.of("stubs/server/seed.json")).replace("\"VisitorDestination\": \"Building A\", ", ""));
		server = GmsServer.start(0, seed);
		// The restarted server keeps no login, so the user logs in again.
		JobSupport.login(server, "guard@demo.org", "1234");
		scan(main, qr, R.id.btnscanvisitor, "VIS-1");
		awaitAlert("VisitorDestination");
		// After the error alert, no progress dialog may still be showing.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	@Test
	public void aVisitorScanOpensTheAppointment() {
		Intent meeting = scanVisitor(main, qr, "VIS-1");
		// The intent must carry the scanned token and the appointment's fields from the server as
		// string extras, plus the car flag as a boolean.
		assertEquals(MeetingDetailsActivity.class.getName(), meeting.getComponent().getClassName());
		assertEquals("VIS-1", meeting.getStringExtra("qrCode"));
		assertEquals("141", meeting.getStringExtra("AppointmentId"));
		assertEquals("Yossi Peretz", meeting.getStringExtra("VisitorName"));
		assertEquals("Dana Levi", meeting.getStringExtra("HostUserName"));
		assertEquals("0", meeting.getStringExtra("PastVisitorVisitsCount"));
		assertTrue(meeting.getBooleanExtra("isCarAllowed", false));

		scan(main, qr, R.id.btnscanvisitor, "VIS-9"); // unknown: the server's reason, no screen
		awaitAlert("Unknown visitor: VIS-9");
		// A failed lookup must start no activity.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void anEquipmentBarcodeShowsItsDetails() {
		Intent scanner = scan(main, qr, R.id.btnscanbarcode, "EQ-1");
		assertArrayEquals(new int[] { 64, 13 }, scanner.getIntArrayExtra(ZBarConstants.SCAN_MODES));
		// The alert opens once it contains the serial. Each detail must then appear as its
		// localized title, a colon and the value.
		String text = awaitAlert("FX-2231");
		assertTrue(text, text.contains(main.getString(R.string.res_tableTitleEquipment) + ": Fire extinguisher 6kg"));
		assertTrue(text, text.contains(main.getString(R.string.res_tableTitleEquipmentSerial) + ": FX-2231"));
		assertTrue(text, text.contains(main.getString(R.string.res_tableTitleInspectionComment) + ": Pressure OK"));
	}

	@Test
	public void aLogisticFacilityOffersANewMissionOrResolvesAnOpenOne() {
		scan(main, qr, R.id.btnscanlogistic, "LF-1");
		ListView menu = awaitMenu();
		// Item 1 is an open mission's text. Picking it opens a dialog whose comment field and
		// middle button resolve the mission.
		assertEquals("Broken light over the loading dock", menu.getAdapter().getItem(1).toString());
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialogtxtcomment)).setText("Bulb replaced");
		d.findViewById(R.id.midlbtn).performClick();
		// Resolving must close the mission on the server and store the comment as its Remark.
		JobSupport.waitFor(() -> !server.list("logisticMissions").get(0).getAsJsonObject().get("Open").getAsBoolean());
		assertEquals("Bulb replaced", server.list("logisticMissions").get(0).getAsJsonObject().get("Remark").getAsString());

		scan(main, qr, R.id.btnscanlogistic, "LF-1");
		menu = awaitMenu();
		assertEquals(1, menu.getAdapter().getCount()); // only "new mission" is left
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NewLogisticMissionActivity.class.getName(), next.getComponent().getClassName());
		// The new-mission screen receives the facility id 31 from the server's record.
		assertEquals("31", next.getStringExtra("LogisticFaciltyId"));
	}

	/** The message of the latest alert once it holds this text. */
	static String awaitAlert(String part) {
		// The wait holds only when the latest alert is showing and its message contains part. An
		// older alert that is still showing does not count.
		JobSupport.waitFor(() -> {
			AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
			// String.valueOf turns a null message into text while polling, so the check cannot
			// throw.
			return a != null && a.isShowing() && String.valueOf(shadowOf(a).getMessage()).contains(part);
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static ListView awaitMenu() {
		// A one-element array lets the lambda hand out the found ListView, because captured locals
		// must be effectively final.
		ListView[] list = { null };
		JobSupport.waitFor(() -> {
			AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
			list[0] = a != null && a.isShowing() ? a.getListView() : null;
			return list[0] != null;
		});
		// A menu dialog with an empty list fails here rather than at the later item lookups.
		assertFalse(list[0].getAdapter().isEmpty());
		return list[0];
	}
}
