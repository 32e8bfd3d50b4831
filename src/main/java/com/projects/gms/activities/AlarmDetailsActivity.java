/*
 * Loads one alarm by its id through GMSUser while a progress dialog is shown, then reuses
 * MessageDetailsActivity's layout and static show method to display it. The alarm type becomes the
 * title, the user who raised it the sender, the alarm time the date, and a fixed alarm string the
 * body. A failed lookup shows the error in an alert and leaves the screen unfilled.
 */
package com.projects.gms.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.projects.gms.R;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserGetMessageDetailsDone;
import com.projects.gms.tools.Funcs;

import org.json.JSONObject;

/**
 * Shows one alarm ("MessageId" holds the alarm's id): its type, who raised it, when and where.
 */
public class AlarmDetailsActivity extends Activity {
	Context tContext;
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_details);
		tContext = this;

		dialog = Funcs.showProgress(getResources().getString(R.string.waitwhileloading), tContext);
		GMSUser.getCurrentUser().getAlarmDetails(getIntent().getStringExtra("MessageId"),
				new GMSUserGetMessageDetailsDone() {
					@Override
					public void getMessageDetailsDone(String error, boolean success, JSONObject result) {
						dialog.dismiss();
						// The dialog is dismissed before this check so that it closes on both
						// outcomes.
						if (!success) {
							Funcs.showAlert(error, tContext, null).show();
							return;
						}
						// optDouble defaults to 0, so when both coordinates are missing show skips
						// the location line.
						MessageDetailsActivity.show(AlarmDetailsActivity.this, result.optString("AlarmTypeName"),
								result.optString("UserName"), result.optString("sAlarmTime"),
								getResources().getString(R.string.alarmtitle), result.optDouble("Latitude", 0),
								result.optDouble("Longitude", 0));
					}
				});
	}
}
