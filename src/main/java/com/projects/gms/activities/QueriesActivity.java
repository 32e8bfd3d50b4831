/*
 * Loads the questions of a preset report, collects an answer for each, and posts the answers
 * together with any camera pictures. onCreate fetches the queries for ReportId2 and adds a label
 * and an answer field per query in the same order, so answers.get(i) always belongs to queries
 * entry i. The add-picture button opens the camera, and onActivityResult keeps each thumbnail in
 * pictures. Send posts the answers first and starts the picture uploads only after that post
 * succeeds. The uploads counter makes sent() run once, after the last upload reply.
 */
package com.projects.gms.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.projects.gms.R;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserGetMessagesDone;
import com.projects.gms.events.GMSUserPushDone;
import com.projects.gms.events.GMSUserUploadImageDone;
import com.projects.gms.tools.Funcs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the questions of the report NewQueryActivity created: "ReportId" is the created report's
 * id, "ReportId2" the preset report's. Each query's QueryText gets an answer field; the answers go
 * out as {ReportId, Answers: [{QueryId, Answer}]}, then each picture taken is uploaded for the
 * report.
 */
public class QueriesActivity extends Activity {
	/**
	 * The activity itself, kept so the anonymous callbacks can build dialogs and views with it.
	 */
	Context tContext;
	String reportId;
	LinearLayout list;
	/**
	 * Set only when the fetch succeeds; send reads QueryId from entry i for the answer field at
	 * the same index.
	 */
	JSONArray queries;
	List<EditText> answers = new ArrayList<EditText>();
	/**
	 * Camera thumbnails held in memory until the answers are sent.
	 */
	List<Bitmap> pictures = new ArrayList<Bitmap>();
	/**
	 * The progress dialog on screen; it is replaced when sending starts and is dismissed by the
	 * failure branches or by sent().
	 */
	Dialog dialog;
	/**
	 * Number of picture uploads still waiting for a reply; it counts down to zero in the upload
	 * callbacks.
	 */
	int uploads;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.queries);
		tContext = this;
		reportId = getIntent().getStringExtra("ReportId");
		list = (LinearLayout) findViewById(R.id.querieslist);

		// Stays up until the fetch replies, and is dismissed before the ok check so it closes on
		// failure too.
		dialog = Funcs.showProgress(getResources().getString(R.string.wait), tContext);
		GMSUser.getCurrentUser().GetPresetReportQueries(getIntent().getStringExtra("ReportId2"),
				new GMSUserGetMessagesDone() {
					@Override
					public void getMessagesDone(String error, boolean ok, JSONArray result) {
						dialog.dismiss();
						if (!ok) {
							Funcs.showAlert(error, tContext, null).show();
							return;
						}
						queries = result;
						// Example: three queries add six views, label then field three times, and
						// answers gets three fields.
						for (int i = 0; i < result.length(); i++) {
							TextView question = new TextView(tContext);
							question.setText(result.optJSONObject(i).optString("QueryText"));
							list.addView(question);
							EditText answer = new EditText(tContext);
							answer.setHint(R.string.answer_hint);
							list.addView(answer);
							answers.add(answer);
						}
					}
				});

		findViewById(R.id.addpicture).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 3);
			}
		});

		findViewById(R.id.sendanswers).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject details = new JSONObject();
				try {
					JSONArray arr = new JSONArray();
					for (int i = 0; i < answers.size(); i++) {
						JSONObject answer = new JSONObject();
						// get keeps QueryId in whatever JSON type the server sent, without
						// converting it to a string.
						answer.put("QueryId", queries.getJSONObject(i).get("QueryId"));
						answer.put("Answer", answers.get(i).getText().toString());
						arr.put(answer);
					}
					details.put("ReportId", reportId);
					details.put("Answers", arr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog = Funcs.showProgress(getResources().getString(R.string.wait), tContext);
				GMSUser.getCurrentUser().SendQueryAnswers(details, new GMSUserPushDone() {
					@Override
					public void pushDone(String error, boolean ok) {
						if (!ok) {
							dialog.dismiss();
							Funcs.showAlert(error, tContext, null).show();
							return;
						}
						// Set before any upload starts, so the callbacks count down from the full
						// number. Example: two pictures give uploads 2, and the second reply
						// brings it to 0 and calls sent().
						uploads = pictures.size();
						for (Bitmap picture : pictures) {
							GMSUser.getCurrentUser().uploadQueryImage(reportId, picture, new GMSUserUploadImageDone() {
								@Override
								public void uploadImageDone(String reason, boolean success) {
									// success is not read, so a failed upload still counts and the
									// done alert still follows the last reply.
									if (--uploads == 0)
										sent();
								}
							});
						}
						// With no pictures the loop adds nothing and the count is already zero, so
						// the done alert shows at once.
						if (uploads == 0)
							sent();
					}
				});
			}
		});
	}

	/**
	 * Ends the send: it closes the progress dialog and shows the done alert, whose button finishes
	 * this screen.
	 */
	void sent() {
		dialog.dismiss();
		Funcs.showAlert(getResources().getString(R.string.done_txt), tContext, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}).show();
	}

	// Request code 3: the camera's thumbnail under "data", as MeetingDetailsActivity takes it
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture or any other request code adds no picture.
		if (requestCode == 3 && resultCode == RESULT_OK)
			pictures.add((Bitmap) data.getExtras().get("data"));
	}
}
