/*
 * Shows the current user's profile and saves changes to it. onCreateView fills each EditText in
 * FIELDS from the KEYS entry with the same index, sets the alarm checkbox from the stored
 * letVolumeAlarm flag, and starts downloading the picture when UserImageURI is not empty. save
 * writes the fields back by the same pairing and calls Save. RemoveImageClickListener and
 * CaptureImageClickListener get this fragment; the camera or gallery result comes back to
 * onActivityResult, which uploads the bitmap and then refreshes the user. KEYS and FIELDS must
 * keep the same length and order.
 */
package com.projects.gms.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.projects.gms.R;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserRefreshDone;
import com.projects.gms.events.GMSUserSaveDone;
import com.projects.gms.events.GMSUserUploadImageDone;
import com.projects.gms.tools.Funcs;
import com.projects.gms.tools.gui.GMSButton;
import com.projects.gms.tools.ImageDownloader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drawer row 1: the user's details, picture and the volume-button alarm flag. The picture button
 * adds a picture from the gallery when there is none and removes it otherwise; the camera button
 * takes a new one. Save sends the details to the server.
 */
public class UserSettingsActivity extends Fragment {

	// The user details each text field edits, in the same order as FIELDS.
	private static final String[] KEYS = { "FirstName", "LastName", "holderPphone", "holderEmail",
			"holderWaddress", "holderPaddress", "holderContactEmer", "sms1", "sms2", "sms3" };
	private static final int[] FIELDS = { R.id.settings_first_name, R.id.settings_last_name,
			R.id.settings_phone, R.id.settings_email, R.id.settings_work_address,
			R.id.settings_home_address, R.id.settings_emergency_contact, R.id.settings_sms1,
			R.id.settings_sms2, R.id.settings_sms3 };

	/**
	 * The hosting activity, taken in onCreateView and used for dialogs and the image downloader.
	 */
	Context tContext;
	/**
	 * Shows the downloaded picture, or the bitmap just uploaded.
	 */
	ImageView downloadedImg;
	/**
	 * Its label says whether the user has a picture: addImage when UserImageURI is empty,
	 * removeImage otherwise.
	 */
	GMSButton btnImage;
	private View rootView;
	/**
	 * Saved as the user's letVolumeAlarm boolean.
	 */
	private CheckBox volumeAlarm;

	public UserSettingsActivity() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.user_settings, container, false);
		tContext = getActivity();
		final GMSUser user = GMSUser.getCurrentUser();
		JSONObject details = user.getUserDetails();
		for (int i = 0; i < KEYS.length; i++)
			((EditText) rootView.findViewById(FIELDS[i])).setText(details.optString(KEYS[i]));
		volumeAlarm = (CheckBox) rootView.findViewById(R.id.settings_volume_alarm);
		volumeAlarm.setChecked(user.getBoolean("letVolumeAlarm"));

		downloadedImg = (ImageView) rootView.findViewById(R.id.settings_image);
		btnImage = (GMSButton) rootView.findViewById(R.id.settings_btn_image);
		String uri = details.optString("UserImageURI");
		// Example: an empty UserImageURI gives the addImage label and starts no download.
		btnImage.setText(getString(uri.equals("") ? R.string.addImage : R.string.removeImage));
		if (!uri.equals(""))
			new ImageDownloader(downloadedImg, tContext).execute(uri);
		// Gets the fragment and the user so it can act on this screen's picture and label.
		btnImage.setOnClickListener(new RemoveImageClickListener(this, user));
		rootView.findViewById(R.id.settings_btn_capture).setOnClickListener(new CaptureImageClickListener(this));

		rootView.findViewById(R.id.settings_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save(user);
			}
		});
		return rootView;
	}

	private void save(GMSUser user) {
		try {
			// Writes each field back under the KEYS entry with its index, the same pairing used
			// when the fields were filled.
			for (int i = 0; i < KEYS.length; i++)
				user.getUserDetails().put(KEYS[i], ((EditText) rootView.findViewById(FIELDS[i])).getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		user.setBoolean("letVolumeAlarm", volumeAlarm.isChecked());
		// The dialog stays up until saveDone; the alert then shows settings_saved on success or
		// the server's reason on failure.
		final Dialog dialog = Funcs.showProgress(getString(R.string.saving), tContext);
		user.Save(new GMSUserSaveDone() {
			@Override
			public void saveDone(String reason, boolean success) {
				dialog.dismiss();
				Funcs.showAlert(success ? getString(R.string.settings_saved) : reason, tContext, null).show();
			}
		});
	}

	/** Request code 3 brings a camera picture, 2 a gallery pick; either is uploaded as the user's picture. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or a reply with no data leaves the picture as it is.
		if (resultCode != Activity.RESULT_OK || data == null)
			return;
		Bitmap bitmap = null;
		if (requestCode == 3) {
			// The camera returns only a thumbnail bitmap under the "data" extra.
			bitmap = (Bitmap) data.getExtras().get("data");
		} else if (requestCode == 2) {
			Uri uri = data.getData();
			// A gallery pick is resolved through the MediaStore DATA column to a file path, which
			// is then decoded with a 150 by 150 request.
			Cursor cursor = getActivity().getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst())
				bitmap = Funcs.decodeSampledBitmapFromResource(cursor.getString(0), 150, 150);
			if (cursor != null)
				cursor.close();
		}
		// No bitmap means nothing to upload, for example with another request code or an empty
		// cursor.
		if (bitmap == null)
			return;
		final Bitmap picture = bitmap;
		final GMSUser user = GMSUser.getCurrentUser();
		// One dialog covers both the upload and the refresh. It closes in the failure branch or
		// once the refresh replies, whatever that reply is.
		final Dialog dialog = Funcs.showProgress(getString(R.string.addImage), tContext);
		user.uploadImage(picture, new GMSUserUploadImageDone() {
			@Override
			public void uploadImageDone(String reason, boolean success) {
				if (!success) {
					dialog.dismiss();
					Funcs.showAlert(reason, tContext, null).show();
					return;
				}
				// The local bitmap is shown at once, with no download of the uploaded copy.
				downloadedImg.setImageBitmap(picture);
				btnImage.setText(getString(R.string.removeImage));
				// The server gives the picture its address; reloading the details brings it, so
				// the picture button removes it next time.
				user.Refresh(new GMSUserRefreshDone() {
					@Override
					public void refreshDone(String reason, boolean ok) {
						dialog.dismiss();
					}
				});
			}
		});
	}
}
