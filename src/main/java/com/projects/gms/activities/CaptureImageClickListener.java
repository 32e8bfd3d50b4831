/*
 * Starts the device camera when the bound view is clicked, so that UserSettingsActivity gets the
 * captured photo back through its activity result.
 */
package com.projects.gms.activities;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

// קורא לאקטיביטי שלוקח תמונה מהמצלמה
class CaptureImageClickListener implements View.OnClickListener {

    final UserSettingsActivity activity;

    CaptureImageClickListener(UserSettingsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Request code 3 is handed back to the activity's onActivityResult, where it tells the
        // camera result apart from other results.
        activity.startActivityForResult(cameraIntent, 3);
    }
}
