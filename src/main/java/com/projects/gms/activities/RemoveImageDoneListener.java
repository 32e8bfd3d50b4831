/*
 * Handles the end of an image removal started by RemoveImageClickListener. On failure it closes
 * the progress dialog and shows the message. On success it resets the activity's picture and
 * button label and clears the cached URI. The cleared URI makes the next click on that button open
 * the gallery picker.
 */
package com.projects.gms.activities;

import android.app.Dialog;

import com.projects.gms.R;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserGetMessageDetailsDone;
import com.projects.gms.tools.Funcs;

import org.json.JSONException;
import org.json.JSONObject;

// הליסנר המטפל ב סיום הסרת התמונה
class RemoveImageDoneListener implements GMSUserGetMessageDetailsDone {

    final RemoveImageClickListener clickListener;
    private final Dialog dialog;
    private final GMSUser user;

    RemoveImageDoneListener(RemoveImageClickListener clickListener, Dialog dialog, GMSUser user){
        this.clickListener = clickListener;
        this.dialog = dialog;
        this.user = user;
    }

    @Override
    public void getMessageDetailsDone(String message, boolean success, JSONObject jsonObject) {
        // On failure the picture, label and cached URI keep their current values, so the image
        // still counts as present.
        if (!success){
            dialog.dismiss();
            Funcs.showAlert(message, clickListener.activity.tContext, null).show();
            return;
        }
        clickListener.activity.downloadedImg.setImageResource(R.drawable.noprofileimage);
        clickListener.activity.btnImage.setText(clickListener.activity.getResources().getString(R.string.addImage));
        try {
            // Emptying the cached value is what switches RemoveImageClickListener to its
            // gallery-picking branch.
            user.getUserDetails().put("UserImageURI", "");
        }catch (JSONException e){e.printStackTrace();}
        // A failed put is caught above, so the dialog is still dismissed.
        dialog.dismiss();
    }

}
