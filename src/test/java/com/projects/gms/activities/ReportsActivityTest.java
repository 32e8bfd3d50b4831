/*
 * Exercises the reports tab, index 3 of the main screen's tab bar, with the guard that
 * ReportsScreens logs in. Each report button tap is followed by a JobSupport.fix with coordinates.
 * The test then waits for the result alert and checks the server's users, shifts and assignments
 * records. guard() and assignment() read entry 0 of those lists, so they depend on the order of
 * the server's data.
 */
package com.projects.gms.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.projects.gms.JobSupport;
import com.projects.gms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Shifts and missions from the reports tab a logged-in guard reaches on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ReportsActivityTest extends ReportsScreens {

	@Test
	public void startAndEndShiftAreReportedWithTheLocation() {
		View v = openTab(main, 3).getView();
		v.findViewById(R.id.button__startreport).performClick();
		// The position is supplied only after the tap. The end report below checks that its Lat,
		// 32.09, is what the server stored.
		JobSupport.fix(32.08, 34.78);
		ok(awaitAlert(main.getString(R.string.done_txt)));
		assertTrue(guard().get("IsInShift").getAsBoolean());
		String last = ((TextView) v.findViewById(R.id.textView_lastreport)).getText().toString();
		assertTrue(last, last.startsWith(main.getString(R.string.lastreport_lb)));

		// No fix is given and the alert is read at once without waiting, so this "already sent"
		// message must appear straight away.
		v.findViewById(R.id.button__startreport).performClick(); // already reported: nothing sent
		assertEquals("Report already sent.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		v.findViewById(R.id.button_endReport).performClick();
		JobSupport.fix(32.09, 34.79);
		awaitAlert(main.getString(R.string.done_txt));
		assertFalse(guard().get("IsInShift").getAsBoolean());
		// The end report is expected as the second shift record, at index 1, carrying the second
		// fix's latitude of 32.09.
		assertEquals(32.09, server.list("shifts").get(1).getAsJsonObject().get("Lat").getAsDouble(), 1e-9);
	}

	@Test
	public void anAssignedMissionStartsFromTheMenuAndEndsWithItsDescription() {
		View v = openTab(main, 3).getView();
		v.findViewById(R.id.button_startmission).performClick();
		// Picks the assigned mission by its description from the menu the start button opens.
		JobSupport.choose("Check the north fence");
		JobSupport.fix(32.08, 34.78);
		ok(awaitAlert(main.getString(R.string.done_txt)));
		assertTrue(assignment().get("Started").getAsBoolean());

		v.findViewById(R.id.button_endMission).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.Dialog_EditText)).setText("Fence intact");
		d.findViewById(R.id.Dialog_Button2).performClick();
		JobSupport.fix(32.08, 34.78);
		// The expected message is missiondone_txt, then a colon, the mission's description and a
		// newline: "<missiondone_txt>:Check the north fence\n".
		ok(awaitAlert(main.getString(R.string.missiondone_txt) + ":Check the north fence\n"));
		assertTrue(assignment().get("Ended").getAsBoolean());
		assertEquals("Fence intact", assignment().get("Remark").getAsString());

		// after a mission the shift buttons report shifts again
		v.findViewById(R.id.button__startreport).performClick();
		JobSupport.fix(32.08, 34.78);
		awaitAlert(main.getString(R.string.done_txt));
		assertTrue(guard().get("IsInShift").getAsBoolean());
	}

	@Test
	public void aUserWithNoAssignedMissionIsToldSo() {
		// Logging in as control replaces the guard that setUp logged in; the test expects this
		// user to have no assigned mission.
		JobSupport.login(server, "control@demo.org", "1234");
		openTab(main, 3).getView().findViewById(R.id.button_startmission).performClick();
		awaitAlert(main.getString(R.string.nomission_txt));
	}

	private JsonObject guard() {
		return server.list("users").get(0).getAsJsonObject();
	}

	private JsonObject assignment() {
		return server.list("assignments").get(0).getAsJsonObject();
	}
}
