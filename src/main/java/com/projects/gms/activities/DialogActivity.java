/*
 * Shows a push message on a dialog-styled screen. OK closes it, except for a weapon message: there
 * OK first starts CaptureSignature for a result. onActivityResult then uploads the returned
 * signature under the "info" id through GMSUser and finishes once the upload reports back; a
 * cancelled signature just finishes.
 */
package com.projects.gms.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.projects.gms.GCMIntentService;
import com.projects.gms.R;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserUploadImageDone;

/**
 * Pop-up for a push message. Extras: "message" (the text shown), "pid" (GCMIntentService.MessageType)
 * and "info" (the item's id). For a WEAPON message, OK asks the weapon owner to sign and uploads the
 * signature for that weapon.
 */
public class DialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity);

		((TextView) findViewById(R.id.dialogMessage)).setText(getIntent().getStringExtra("message"));
		findViewById(R.id.dialogOk).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A missing pid extra reads as null and takes the finish branch.
				if (getIntent().getSerializableExtra("pid") == GCMIntentService.MessageType.WEAPON)
					startActivityForResult(new Intent(DialogActivity.this, CaptureSignature.class), 0);
				else
					finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		// The "data" extra holds the Bitmap that CaptureSignature returns with RESULT_OK.
		GMSUser.getCurrentUser().UploadWeaponOwnerSiginiture(getIntent().getStringExtra("info"),
				(Bitmap) data.getExtras().get("data"), new GMSUserUploadImageDone() {

					@Override
					public void uploadImageDone(String reason, boolean success) {
						if (!success)
							Toast.makeText(DialogActivity.this, reason, Toast.LENGTH_LONG).show();
						// Finishes on both outcomes, so a failed upload is only reported and never
						// retried from here.
						finish();
					}
				});
	}
}
