/*
 * Covers the messages tab of the main screen and the screens it leads to. These include inbox and
 * outbox paging, message and alarm details, text, picture and voice messages, predefined messages,
 * route messages and logistic missions. setUp starts the test server and logs in, and openMessages
 * builds the main screen and switches to tab 0 once both message lists have loaded. The helpers
 * read and tap rows of the TableLayouts the tab fills, and follow the intent the app started into
 * the next screen. Most tests end by checking the messages, files or missions the server recorded.
 */
package com.projects.gms.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.projects.api.AlarmType;
import com.projects.gms.JobSupport;
import com.projects.gms.R;
import com.projects.gms.base.GMSUser;
import com.projects.gms.tools.GeoFetch;

import gmsserver.GmsServer;

import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The messages tab of the main screen and the screens it opens, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	GmsServer server;
	MainActivity main;
	/**
	 * The tab's fragment; its tables, progress dialog, timer and current location are read
	 * directly by the tests.
	 */
	MsgActivity msgs;

	@Before
	public void setUp() throws Exception {
		server = JobSupport.startServer();
		JobSupport.login(server, "guard@demo.org", "1234");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The main screen, on its messages tab, once both lists are loaded. */
	void openMessages() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		msgs = (MsgActivity) ReportsScreens.openTab(main, 0);
		// The two tables fill from separate requests, so the wait needs the dialog closed and rows
		// in each.
		JobSupport.waitFor(() -> !msgs.dialog.isShowing() && msgs.inboxTable.getChildCount() > 0
				&& msgs.outboxTable.getChildCount() > 0);
	}

	/** The texts (title|body) of a list's message rows; the last row is "read more". */
	static String rows(TableLayout t) {
		// Message rows alternate with separators, and one "read more" row comes last, so stepping
		// by 2 below count-1 visits only message rows: 21 children give i = 0, 2, …, 18, ten
		// messages.
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < t.getChildCount() - 1; i += 2)
			s.append(text(t.getChildAt(i), R.id.msgtitle)).append('|').append(text(t.getChildAt(i), R.id.msgbody)).append(';');
		return s.toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps the message row with this title. */
	static void tap(TableLayout t, String title) {
		// Same stride as rows; clicks the first cell of each row with a matching title, so a
		// repeated title would be tapped more than once.
		for (int i = 0; i < t.getChildCount() - 1; i += 2)
			if (title.equals(text(t.getChildAt(i), R.id.msgtitle)))
				((TableRow) t.getChildAt(i)).getChildAt(0).performClick();
	}

	/**
	 * The "read more" row is always the table's last child.
	 */
	static void readMore(TableLayout t) {
		((TableRow) t.getChildAt(t.getChildCount() - 1)).getChildAt(0).performClick();
	}

	/** The next screen the app starts, built from the intent it started it with. */
	<T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the next started intent off the shadow's queue, so each call consumes one screen
		// start.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	JsonObject lastMessage() {
		JsonArray all = server.list("messages");
		// The newest message is the last one in the server's list.
		return all.get(all.size() - 1).getAsJsonObject();
	}

	void send(String text) {
		final boolean[] done = { false };
		// Sends through the user object directly and waits for success each time, so the messages
		// reach the server in order before the tab opens.
		GMSUser.getCurrentUser().SendMessage(text, null, null, -1, (reason, ok) -> done[0] = ok);
		JobSupport.waitFor(() -> done[0]);
	}

	@Test
	public void inboxAndOutboxListTheServersMessagesTenAtATimeAndARefreshKeepsThePagesShown() {
		// 21 sent messages make three outbox pages: 10, 10 and 1.
		for (int i = 1; i <= 21; i++)
			send("note " + i);
		openMessages();
		// The inbox holds only the two messages the server starts with.
		assertEquals("Welcome|Welcome to the night shift;Route assigned|Please walk the Perimeter route;", rows(msgs.inboxTable));
		assertEquals(21, msgs.outboxTable.getChildCount()); // newest 10, a separator each, "read more"
		assertTrue(rows(msgs.outboxTable).startsWith("Message from Dana Levi|note 21;"));

		readMore(msgs.outboxTable); // asks for the next 10 from 10
		// 41 = 20 messages and their separators, plus one "read more".
		JobSupport.waitFor(() -> msgs.outboxTable.getChildCount() == 41);
		// The page is newest first, so the second page ends with note 2.
		assertTrue(rows(msgs.outboxTable).endsWith("|note 3;Message from Dana Levi|note 2;"));

		main.getActionBar().getCustomView().findViewById(R.id.btnrefresh).performClick(); // reloads the 20 shown
		JobSupport.waitFor(() -> msgs.outboxTable.getChildCount() > 0);
		// Still 41: the refresh asks for as many messages as are shown, not just the first page.
		assertEquals(41, msgs.outboxTable.getChildCount());
		readMore(msgs.outboxTable); // the next 10 from 20: the one left
		JobSupport.waitFor(() -> msgs.outboxTable.getChildCount() > 41 && !msgs.dialog.isShowing());
		// 43 = 21 messages and their separators plus "read more", with note 1, the oldest, last.
		assertEquals(43, msgs.outboxTable.getChildCount());
		assertTrue(rows(msgs.outboxTable).endsWith("|note 2;Message from Dana Levi|note 1;"));
		// A "read more" row is added even when no messages are left.
		assertEquals(main.getString(R.string.readmore), text(msgs.outboxTable.getChildAt(42), R.id.msgtitle));

		readMore(msgs.inboxTable); // nothing more: only a new "read more" row
		JobSupport.waitFor(() -> !msgs.dialog.isShowing());
		// Still 5 (two messages, their separators, one "read more"), so the old "read more" row is
		// replaced, not added to.
		assertEquals(5, msgs.inboxTable.getChildCount());
	}

	@Test
	public void anOpenedMessageShowsItsDetailsAndIsConfirmed() {
		openMessages();
		tap(msgs.inboxTable, "Welcome");
		MessageDetailsActivity details = next(main, MessageDetailsActivity.class);
		JobSupport.waitFor(() -> text(details.getWindow().getDecorView(), R.id.detailsbody).equals("Welcome to the night shift"));
		assertEquals("Noa Cohen", text(details.getWindow().getDecorView(), R.id.detailssender));
		// Opening the message confirms it: its Delivered list on the server gains one entry.
		JobSupport.waitFor(() -> server.list("messages").get(1).getAsJsonObject().getAsJsonArray("Delivered").size() == 1);
	}

	@Test
	public void anAlarmInTheInboxOpensItsDetails() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The alarm is sent by another user so that it lands in the guard's inbox; the guard logs
		// back in before the tab opens.
		JobSupport.login(server, "control@demo.org", "1234");
		Location l = new Location("gps");
		l.setLatitude(32.1);
		l.setLongitude(34.8);
		final boolean[] done = { false };
		GMSUser.getCurrentUser().SendAlarm(AlarmType.Panic, l, (reason, ok) -> done[0] = ok);
		JobSupport.waitFor(() -> done[0]);
		JobSupport.login(server, "guard@demo.org", "1234");

		openMessages();
		tap(msgs.inboxTable, "Panic alarm");
		AlarmDetailsActivity alarm = next(main, AlarmDetailsActivity.class);
		View v = alarm.getWindow().getDecorView();
		JobSupport.waitFor(() -> text(v, R.id.detailstitle).equals("Panic"));
		assertEquals("Noa Cohen", text(v, R.id.detailssender));
		// The message argument shows the actual location text if the suffix check fails.
		assertTrue(text(v, R.id.detailslocation), text(v, R.id.detailslocation).endsWith("32.1, 34.8"));
	}

	@Test
	public void aComposedTextMessageIsSentAndListedAsSent() {
		openMessages();
		main.findViewById(R.id.ComposeMsgBtn).performClick();
		NewMessageActivity compose = next(main, NewMessageActivity.class);
		((EditText) compose.findViewById(R.id.msgtext)).setText("Gate 3 is open");
		compose.findViewById(R.id.btnsendmsg).performClick();
		JobSupport.waitFor(compose::isFinishing);
		assertEquals(main.getString(R.string.msgsent), ShadowToast.getTextOfLatestToast());
		assertEquals("Gate 3 is open", lastMessage().get("MessageText").getAsString());

		((TabHost) msgs.getView().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick(); // the sent tab reloads
		// The outbox now holds only the message just composed.
		JobSupport.waitFor(() -> rows(msgs.outboxTable).equals("Message from Dana Levi|Gate 3 is open;"));
		tap(msgs.outboxTable, "Message from Dana Levi");
		MessageDetailsActivity details = next(main, MessageDetailsActivity.class);
		// The default of true makes this fail if the outbox row does not pass isInbox as false.
		assertFalse(details.getIntent().getBooleanExtra("isInbox", true));
		JobSupport.waitFor(() -> text(details.getWindow().getDecorView(), R.id.detailsbody).equals("Gate 3 is open"));
	}

	@Test
	public void aPictureMessageUploadsThePictureThenSendsItsReference() {
		NewMessageActivity compose = Robolectric.buildActivity(NewMessageActivity.class).setup().get();
		((EditText) compose.findViewById(R.id.msgtext)).setText("Broken window");
		compose.findViewById(R.id.btncamera).performClick();
		// Started for a result, so receiveResult can route the camera's bitmap back to the compose
		// screen.
		Intent camera = shadowOf(compose).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(compose).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		compose.findViewById(R.id.btnsendmsg).performClick();
		JobSupport.waitFor(compose::isFinishing);

		JsonObject msg = lastMessage();
		assertEquals("Broken window", msg.get("MessageText").getAsString());
		JsonObject file = server.list("files").get(0).getAsJsonObject();
		// The picture is uploaded first as its own file, and the message then carries that file's
		// Url.
		assertEquals("UploadMessageImage", file.get("Kind").getAsString());
		assertEquals(file.get("Url").getAsString(), msg.get("ImageUrl").getAsString());
	}

	@Test
	public void aRecordedVoiceMessageIsUploadedThenSent() throws Exception {
		NewMessageActivity compose = Robolectric.buildActivity(NewMessageActivity.class).setup().get();
		compose.findViewById(R.id.btnrecord).performClick(); // starts recording
		// recordFile is where the recorder writes; writing a few bytes into it gives the upload
		// its content.
		try (FileOutputStream out = new FileOutputStream(compose.recordFile)) {
			out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' }); // what the microphone gave
		}
		compose.findViewById(R.id.btnrecord).performClick(); // stops, uploads and sends
		JobSupport.waitFor(compose::isFinishing);

		JsonObject msg = lastMessage();
		// The voice message is sent with its own message type and the uploaded file's Url.
		assertEquals("300", msg.get("MessageTypeId").getAsString());
		assertEquals(server.list("files").get(0).getAsJsonObject().get("Url").getAsString(), msg.get("VoiceFileUrl").getAsString());
	}

	@Test
	public void aVoiceMessageThatCannotBeUploadedSaysWhy() throws Exception {
		NewMessageActivity compose = Robolectric.buildActivity(NewMessageActivity.class).setup().get();
		compose.findViewById(R.id.btnrecord).performClick();
		// An empty file is still sent for upload, and with the server stopped the upload fails.
		new FileOutputStream(compose.recordFile).close(); // what the microphone gave
		server.stop(); // no network
		compose.findViewById(R.id.btnrecord).performClick();
		// The failure closes the progress dialog and shows the reason in an alert, leaving the
		// compose screen open.
		JobSupport.waitFor(() -> !compose.dialog.isShowing());
		assertEquals("Connection refused", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(compose.isFinishing());
	}

	@Test
	public void aPredefinedMessageOpensTheComposeScreenWithItsText() {
		openMessages();
		((TabHost) msgs.getView().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
		// Tab 2 holds the predefined messages; idling lets its list be attached before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		TableLayout presets = (TableLayout) main.findViewById(R.id.tablelayout);
		JobSupport.waitFor(() -> presets.getChildCount() == 2);
		// Child 1 is the predefined entry that gets tapped.
		presets.getChildAt(1).performClick();
		NewMessageActivity compose = next(main, NewMessageActivity.class);
		assertEquals("Need backup", ((EditText) compose.findViewById(R.id.msgtext)).getText().toString());
	}

	@Test
	public void thePredefinedTabShowsOneListOverHomeUntilTheMessagesTabIsLeft() {
		openMessages();
		TabWidget tabs = ((TabHost) msgs.getView().findViewById(android.R.id.tabhost)).getTabWidget();
		ViewGroup home = (ViewGroup) main.findViewById(R.id.realtabcontent);
		tabs.getChildTabViewAt(2).performClick();
		// Going 2, then 1, then back to 2 must not stack a second list on the home container.
		tabs.getChildTabViewAt(1).performClick();
		JobSupport.waitFor(() -> !msgs.dialog.isShowing());
		tabs.getChildTabViewAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The container holds the home screen and exactly one list.
		assertEquals(2, home.getChildCount()); // the home screen and one list
		ReportsScreens.openTab(main, 1);
		// Leaving the messages tab removes the list.
		assertEquals(1, home.getChildCount());
	}

	@Test
	public void aRouteMessageOpensAgainAndOnlyTheLastChosenPointIsFollowedUntilTheTabIsLeft() {
		openMessages();
		tap(msgs.inboxTable, "Route assigned");
		JobSupport.choose("Main gate");
		// Keeps the first point's timer; choosing another point must cancel it, and a cancelled
		// Timer throws IllegalStateException on schedule.
		Timer first = msgs.timer;
		tap(msgs.inboxTable, "Route assigned"); // the row still opens its route
		JobSupport.choose("Back fence");
		assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
			public void run() {
			}
		}, 0)); // the first point's checks were stopped
		ReportsScreens.openTab(main, 1);
		// Keeps the last fix the tab took; after leaving the tab, a broadcast fix must not replace
		// it.
		Location before = msgs.currLoc;
		// setPackage makes the broadcast explicit to the app itself.
		main.sendBroadcast(new Intent(GeoFetch.LOCATION).putExtra(GeoFetch.LOCATION, new Location("gps")).setPackage(main.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(before, msgs.currLoc); // the closed tab no longer follows fixes
	}

	@Test
	public void aRouteMessageListsItsPointsAndNavigatesToOneFollowingTheGuardsFixes() {
		// Fine location and an enabled GPS provider let the tab start following fixes.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		openMessages();
		tap(msgs.inboxTable, "Route assigned");
		// The route menu is an alert with a list; the wait lasts until it is showing with its list
		// view.
		JobSupport.waitFor(() -> {
			AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
			return a != null && a.isShowing() && a.getListView() != null;
		});
		ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// The route's two points, plus the exit item.
		assertEquals(3, menu.getAdapter().getCount());
		assertEquals("Exit Route Mode", menu.getAdapter().getItem(2).toString());
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1); // "Back fence"
		shadowOf(Looper.getMainLooper()).idle();

		// The navigation intent carries the chosen point as a geo URI and targets one navigation
		// app by package.
		Intent waze = shadowOf(main).getNextStartedActivity();
		assertEquals("geo:32.0811,34.7811", waze.getDataString());
		assertEquals("com.waze", waze.getPackage());
		assertTrue(msgs.timer != null); // the "not moving" check runs every half hour
		JobSupport.fix(32.0811, 34.7811);
		JobSupport.waitFor(() -> msgs.currLoc != null);
		JobSupport.fix(32.2161, 34.7811); // 15 km on: the check compares the latest fix
		assertEquals(32.2161, msgs.currLoc.getLatitude(), 1e-6);
		// Cancels the half-hour check so its timer does not outlive the test.
		msgs.timer.cancel();
	}

	@Test
	public void aLogisticMissionFromTheMessagesTabReachesTheServer() {
		openMessages();
		main.findViewById(R.id.LogisticBtn).performClick();
		NewLogisticMissionActivity mission = next(main, NewLogisticMissionActivity.class);
		Spinner site = (Spinner) mission.findViewById(R.id.jobsite), group = (Spinner) mission.findViewById(R.id.group);
		// The spinners fill from server lists; choosing before they have loaded would select
		// nothing.
		JobSupport.waitFor(() -> site.getAdapter() != null && group.getAdapter() != null);
		// Index 1 picks the second entry of each list, which arrive on the server as FacilityId 32
		// and GroupId 22.
		site.setSelection(1);
		group.setSelection(1);
		((EditText) mission.findViewById(R.id.msdesc)).setText("Pallet blocks the door");
		((EditText) mission.findViewById(R.id.msloc)).setText("Back door");
		mission.findViewById(R.id.send).performClick();
		assertTrue(mission.isFinishing());
		// The server starts with one mission, so the new one is at index 1.
		JobSupport.waitFor(() -> server.list("logisticMissions").size() == 2);

		JsonObject lm = server.list("logisticMissions").get(1).getAsJsonObject();
		// Field names are the server's, spelled as they stand.
		assertEquals("Pallet blocks the door", lm.get("IntervationDescription").getAsString());
		assertEquals("Back door", lm.get("IntervationLocation").getAsString());
		assertEquals("32", lm.get("FacilityId").getAsString());
		assertEquals("22", lm.get("GroupId").getAsString());
	}

	@Test
	public void aRefusedLogisticMissionIsToldAndSendWaitsForTheLists() throws Exception {
		openMessages();
		main.findViewById(R.id.LogisticBtn).performClick();
		NewLogisticMissionActivity mission = next(main, NewLogisticMissionActivity.class);
		JobSupport.waitFor(() -> mission.facilities != null && mission.groups != null);
		// Editing the loaded facility list in place makes send use an id that the server rejects,
		// and the server's reason shows in a toast.
		mission.facilities.getJSONObject(0).put("FacilityId", "99"); // a facility removed since the list loaded
		mission.findViewById(R.id.send).performClick();
		JobSupport.waitFor(() -> "Unknown facility: 99".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		main.findViewById(R.id.LogisticBtn).performClick();
		// Stopping the server before the screen is built leaves its lists unloaded, so send does
		// nothing and the screen stays open.
		server.stop(); // the lists cannot load
		NewLogisticMissionActivity unloaded = next(main, NewLogisticMissionActivity.class);
		unloaded.findViewById(R.id.send).performClick();
		assertFalse(unloaded.isFinishing());
	}
}
