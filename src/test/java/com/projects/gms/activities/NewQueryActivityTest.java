/*
 * Follows an inspection report end to end against the stub server. The reports tab's button starts
 * the form, which takes a type and a name on its first page and an id number on its second.
 * Sending waits for a location fix, creates the report and starts the questions screen. On that
 * screen, answers and a camera picture are sent, and it finishes after the done alert. A second
 * test checks how a failed picture upload is reported.
 */
package com.projects.gms.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.projects.gms.JobSupport;
import com.projects.gms.R;
import com.projects.gms.base.GMSUser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** An inspection report, from the reports tab's button through its questions. */
@RunWith(RobolectricTestRunner.class)
public class NewQueryActivityTest extends ReportsScreens {

	@Test
	public void aReportIsCreatedWithItsLocationAndItsAnswersAndPictureReachTheServer() {
		// Tab 3's button only records a start intent, so the form is built by hand from the intent
		// the main screen queued.
		openTab(main, 3).getView().findViewById(R.id.button_queries).performClick();
		NewQueryActivity form = Robolectric.buildActivity(NewQueryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		Spinner type = (Spinner) form.findViewById(R.id.type);
		// The spinner's adapter and the preset report id both arrive asynchronously, so the wait
		// holds until both are set before anything is selected.
		JobSupport.waitFor(() -> type.getAdapter() != null && "82".equals(form.PresetRepportId));
		type.setSelection(1); // Office building
		((EditText) form.findViewById(R.id.kulanaim)).setText("Avi Mizrahi");
		form.findViewById(R.id.next).performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.ll2).getVisibility());
		((EditText) form.findViewById(R.id.idnum)).setText("123456782");
		form.findViewById(R.id.send).performClick();
		// Sending waits on a location, and the fix's latitude is expected back as the report's
		// Latitude of 32.07.
		JobSupport.fix(32.07, 34.79);
		JobSupport.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);

		JsonObject report = server.list("reports").get(0).getAsJsonObject();
		assertEquals("Avi Mizrahi|123456782|Dana Levi|32|1|32.07", report.get("QuestionedName").getAsString() + "|"
				+ report.get("QuestionedTz").getAsString() + "|" + report.get("DirectorName").getAsString() + "|"
				+ report.get("FacilityId").getAsString() + "|" + report.get("ReportSubjectType").getAsString() + "|"
				+ report.get("Latitude").getAsString());
		Intent next = shadowOf(form).getNextStartedActivity();
		// The questions screen receives the new report's server id as ReportId and the preset id
		// 82 as ReportId2.
		assertEquals(report.get("ReportId").getAsString(), next.getStringExtra("ReportId"));
		assertEquals("82", next.getStringExtra("ReportId2"));

		QueriesActivity queries = Robolectric.buildActivity(QueriesActivity.class, next).setup().get();
		LinearLayout list = (LinearLayout) queries.findViewById(R.id.querieslist);
		// The list must reach six children, because children 1 and 5 are then cast to EditText and
		// filled.
		JobSupport.waitFor(() -> list.getChildCount() == 6);
		((EditText) list.getChildAt(1)).setText("Yes");
		((EditText) list.getChildAt(5)).setText("No, a fault light is on");
		queries.findViewById(R.id.addpicture).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(queries).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera result is faked as an 8x8 bitmap in the data extra, where image-capture
		// results without an output file carry their thumbnail.
		shadowOf(queries).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		queries.findViewById(R.id.sendanswers).performClick();
		ok(awaitAlert(main.getString(R.string.done_txt)));
		assertTrue(queries.isFinishing());

		report = server.list("reports").get(0).getAsJsonObject();
		JsonArray answers = report.getAsJsonArray("Answers").get(0).getAsJsonObject().getAsJsonArray("Answers");
		// The third saved answer must hold the text typed into child 5, under QueryId 85.
		assertEquals("85|No, a fault light is on", answers.get(2).getAsJsonObject().get("QueryId").getAsString() + "|"
				+ answers.get(2).getAsJsonObject().get("Answer").getAsString());
		assertEquals(1, report.getAsJsonArray("Images").size());
	}

	@Test
	public void aReportPictureThatCannotBeUploadedIsReportedAsFailed() {
		List<String> heard = new ArrayList<>();
		// With the server stopped, the callback must run exactly once, with the connection error
		// as its reason and false.
		server.stop(); // no network
		GMSUser.getCurrentUser().uploadQueryImage("1", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
				(reason, ok) -> heard.add(reason + "|" + ok));
		JobSupport.waitFor(() -> heard.size() == 1);
		assertEquals("Connection refused|false", heard.get(0));
	}
}
