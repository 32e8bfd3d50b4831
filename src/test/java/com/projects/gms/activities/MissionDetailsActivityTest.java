/*
 * Drives the mission-details screen under Robolectric. Each test builds the activity from an
 * intent carrying a MissionId extra, then waits on the screen's asynchronous load. A known id must
 * fill the remark and close the progress dialog, and an unknown id must show the server's reason
 * in an alert.
 */
package com.projects.gms.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.projects.gms.JobSupport;
import com.projects.gms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A mission's details, opened by an intent with its MissionId. */
@RunWith(RobolectricTestRunner.class)
public class MissionDetailsActivityTest extends ReportsScreens {

	@Test
	public void theMissionsTextComesFromTheServer() {
		MissionDetailsActivity details = open("111");
		TextView remark = (TextView) details.findViewById(R.id.txtRemark);
		// The remark is filled asynchronously, so reading it before it is non-empty would race the
		// load.
		JobSupport.waitFor(() -> remark.getText().length() > 0);
		assertEquals("Walk the north fence and report damage", remark.getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress is gone
	}

	@Test
	public void anUnknownMissionShowsTheServersReason() {
		open("999");
		awaitAlert("Unknown mission: 999");
	}

	private static MissionDetailsActivity open(String missionId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MissionDetailsActivity.class).putExtra("MissionId", missionId);
		return Robolectric.buildActivity(MissionDetailsActivity.class, i).setup().get();
	}
}
