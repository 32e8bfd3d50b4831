/*
 * Makes one button do either of two things, depending on the user's cached "UserImageURI" detail.
 * If that value is empty, the click opens the gallery picker. Otherwise it shows a progress dialog
 * and asks GMSUser to remove the image, and RemoveImageDoneListener receives the outcome.
 */
package com.projects.gms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.MediaStore;
import android.view.View;

import com.projects.gms.R;
import com.projects.gms.base.GMSUser;
import com.projects.gms.tools.Funcs;

import org.json.JSONException;

// בוחר תמונה מהגלריה אם אין תמונה, אחרת מסיר את התמונה הקיימת
class RemoveImageClickListener implements View.OnClickListener {

    final UserSettingsActivity activity;
    private final GMSUser user;

    RemoveImageClickListener(UserSettingsActivity activity, GMSUser user){
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View view) {
        try {
            // getString throws JSONException if the key is absent; that is caught below, so the
            // click then does nothing.
            String imageString = user.getUserDetails().getString("UserImageURI");
            if (imageString.equals("")) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 2 returns to the activity's onActivityResult with the picked
                // gallery image.
                activity.startActivityForResult(intent, 2);
            } else {
                Dialog dialog = Funcs.showProgress(activity.getResources().getString(R.string.removeImage), activity.tContext);
                // The dialog is handed to the done listener, which dismisses it on both success
                // and failure.
                user.removeUserImage(new RemoveImageDoneListener(this, dialog, user));
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
