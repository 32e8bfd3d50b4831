/*
 * Collects the text, an optional picture and the latest location in fields while the user works,
 * then on send passes them to GMSUser.SendMessage. Location is filled by a receiver for the
 * com.google.android.location.LOCATION broadcast, alongside a GeoFetch created in onCreate and
 * closed in onDestroy. The record button toggles a MediaRecorder that writes to a cache file, and
 * stopping the recording uploads that file. Both send paths end in sent, which closes the shared
 * progress dialog and then either finishes or shows the reason.
 */
package com.projects.gms.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.projects.gms.R;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserSendMessageDone;
import com.projects.gms.events.GMSUserUploadImageDone;
import com.projects.gms.tools.Funcs;
import com.projects.gms.tools.GeoFetch;

import java.io.File;

/**
 * Composes a message: a text (prefilled from the "message" extra of a predefined message), an
 * optional picture from the camera or the gallery, and the current location; or a recorded voice
 * message, uploaded and sent as soon as the recording stops.
 */
public class NewMessageActivity extends Activity {
	Context tContext;
	EditText msgText;
	ImageView msgPicture;
	Button btnRecord;
	/**
	 * Null until the camera or the gallery returns a picture; SendMessage then receives null.
	 */
	Bitmap picture;
	/**
	 * Set by locationUpdateReceiver; stays null until the first broadcast arrives, and a send uses
	 * whatever value is held at that moment.
	 */
	Location location;
	GeoFetch geofetcher;
	/**
	 * Also serves as the recording flag: non-null only while a recording runs, and the record
	 * button checks it.
	 */
	MediaRecorder recorder;
	/**
	 * One fixed file in the cache directory, so each recording overwrites the previous one.
	 */
	File recordFile;
	/**
	 * Shared by both send paths; sent dismisses whichever dialog was shown last.
	 */
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_message);
		tContext = this;

		msgText = (EditText) findViewById(R.id.msgtext);
		msgPicture = (ImageView) findViewById(R.id.msgpicture);
		btnRecord = (Button) findViewById(R.id.btnrecord);
		recordFile = new File(getCacheDir(), "record.mp4");

		String message = getIntent().getStringExtra("message");
		if (message != null) {
			msgText.setText(message);
		}

		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(locationUpdateReceiver, new IntentFilter(
				"com.google.android.location.LOCATION"));
		geofetcher = new GeoFetch(tContext, this);

		findViewById(R.id.btncamera).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 3 is the camera and 2 is the gallery; onActivityResult branches on
				// these values.
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 3);
			}
		});

		findViewById(R.id.btngallery).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
			}
		});

		btnRecord.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recorder == null) {
					startRecording();
				} else {
					stopRecording();
				}
			}
		});

		findViewById(R.id.btnsendmsg).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = Funcs.showProgress(getResources().getString(R.string.waitwhileloading), tContext);
				// picture and location are read at click time, and either may still be null.
				GMSUser.getCurrentUser().SendMessage(msgText.getText().toString(), picture, location, -1,
						new GMSUserSendMessageDone() {
							@Override
							public void sendMessageDone(String reason, boolean success) {
								sent(reason, success);
							}
						});
			}
		});
	}

	final void startRecording() {
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			// MediaRecorder requires this order: source, output format, encoder, output file,
			// prepare, start; any other order throws IllegalStateException.
			recorder.setOutputFile(recordFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			btnRecord.setText(R.string.stoprecord);
		} catch (Exception e) {
			// Reset to null so the next click tries startRecording again instead of stopping a
			// recorder that never started.
			recorder = null;
			Funcs.showAlert(e.getMessage(), tContext, null).show();
		}
	}

	final void stopRecording() {
		try {
			// stop throws when it follows start almost at once; the error is only logged.
			recorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// release and reset run whatever stop did, so the button always returns to its idle state.
		recorder.release();
		recorder = null;
		btnRecord.setText(R.string.recordvoice);

		// uploadRecord sends the voice message itself once the file is uploaded.
		dialog = Funcs.showProgress(getResources().getString(R.string.waitwhileloading), tContext);
		GMSUser.getCurrentUser().uploadRecord(recordFile.getAbsolutePath(), new GMSUserUploadImageDone() {
			@Override
			public void uploadImageDone(String reason, boolean success) {
				sent(reason, success);
			}
		});
	}

	final void sent(String reason, boolean success) {
		// Both send paths assign dialog just before their request, so it is set by the time this
		// callback runs.
		dialog.dismiss();
		if (success) {
			Toast.makeText(tContext, R.string.msgsent, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Funcs.showAlert(reason, tContext, null).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an empty result keeps the earlier picture.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			if (requestCode == 3) {
				// The camera delivers its picture as a Bitmap in the "data" extra.
				picture = (Bitmap) data.getExtras().get("data");
			} else if (requestCode == 2) {
				// If opening the stream throws, picture stays as it was; a stream that cannot be
				// decoded sets it to null and clears the preview.
				picture = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			}
			msgPicture.setImageBitmap(picture);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(locationUpdateReceiver);
		geofetcher.Close();
		// A recording still running when the screen closes is released without being uploaded.
		if (recorder != null) {
			recorder.release();
		}
		super.onDestroy();
	}

	protected BroadcastReceiver locationUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The location is read from an extra whose key is the same string as the broadcast
			// action.
			location = (Location) intent.getExtras().get(
					"com.google.android.location.LOCATION");
		}
	};
}
