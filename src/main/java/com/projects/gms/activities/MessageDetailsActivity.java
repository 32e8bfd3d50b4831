/*
 * Fetches one message through GMSUser while a progress dialog is shown. On success it fills the
 * shared details layout with show, downloads the picture into its view when there is an
 * attachment, and for inbox messages reports arrival with a callback that ignores the reply. The
 * static show is also called by AlarmDetailsActivity, so both screens must use the message_details
 * layout.
 */
package com.projects.gms.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.projects.gms.R;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserGetMessageDetailsDone;
import com.projects.gms.tools.Funcs;
import com.projects.gms.tools.ImageDownloader;

import org.json.JSONObject;

/**
 * Shows one message ("MessageId"; "isInbox" false for a sent one): subject, sender, date, text,
 * location and, with "HaveAttachment", its picture. An incoming message is confirmed as arrived.
 */
public class MessageDetailsActivity extends Activity {
	Context tContext;
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_details);
		tContext = this;

		final String messageId = getIntent().getStringExtra("MessageId");
		final boolean attachment = getIntent().getBooleanExtra("HaveAttachment", false);
		// Defaults to true, so a start without this extra is treated as an incoming message and
		// gets confirmed.
		final boolean isInbox = getIntent().getBooleanExtra("isInbox", true);

		dialog = Funcs.showProgress(getResources().getString(R.string.waitwhileloading), tContext);
		GMSUser.getCurrentUser().getMessageDetails(messageId, isInbox, new GMSUserGetMessageDetailsDone() {
			@Override
			public void getMessageDetailsDone(String error, boolean success, JSONObject result) {
				dialog.dismiss();
				if (!success) {
					Funcs.showAlert(error, tContext, null).show();
					return;
				}
				show(MessageDetailsActivity.this, result.optString("MessageSubject"), result.optString("SenderName"),
						result.optString("sSentDate"), result.optString("MessageText"),
						result.optDouble("Latitude", 0), result.optDouble("Longitude", 0));

				String imageUrl = result.optString("ImageUrl");
				// Both conditions are needed: the caller's extra and a non-empty ImageUrl, since
				// optString gives "" for a missing key.
				if (attachment && imageUrl.length() > 0) {
					ImageView image = (ImageView) findViewById(R.id.detailsimage);
					// The image view is only shown for messages that have a picture to load.
					image.setVisibility(View.VISIBLE);
					new ImageDownloader(image, tContext).execute(imageUrl);
				}

				if (isInbox) {
					// Sent only after the details loaded successfully; its result is ignored, so a
					// failed confirmation goes unnoticed.
					GMSUser.getCurrentUser().confrimMessageArrivale(messageId, new GMSUserGetMessageDetailsDone() {
						@Override
						public void getMessageDetailsDone(String error, boolean success, JSONObject result) {
						}
					});
				}
			}
		});
	}

	/** Fills the details layout; AlarmDetailsActivity shares it. */
	static void show(Activity a, String title, String sender, String date, String text, double lat, double lng) {
		((TextView) a.findViewById(R.id.detailstitle)).setText(title);
		((TextView) a.findViewById(R.id.detailssender)).setText(sender);
		((TextView) a.findViewById(R.id.detailsdate)).setText(date);
		((TextView) a.findViewById(R.id.detailsbody)).setText(text);
		// 0 stands for a missing coordinate because optDouble defaults to it. Example: lat 0 and
		// lng 12.5 still prints "0.0, 12.5", but 0 and 0 prints nothing and leaves whatever text
		// the view already has.
		if (lat != 0 || lng != 0) {
			((TextView) a.findViewById(R.id.detailslocation)).setText(
					a.getResources().getString(R.string.detailslocation) + " " + lat + ", " + lng);
		}
	}
}
