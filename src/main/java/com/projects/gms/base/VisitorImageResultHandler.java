/*
 * Receives the raw upload reply and reports it to the stored GMSUserUploadImageDone as a message
 * and flag; any reply without "reason" counts as success, whatever else it holds.
 */
package com.projects.gms.base;

import com.projects.gms.events.GMSUserUploadImageDone;
import com.projects.gms.events.GMSUserUploadImageResult;

import org.json.JSONException;
import org.json.JSONObject;

class VisitorImageResultHandler implements GMSUserUploadImageResult {

    final GMSUser gmsUser;

    private final GMSUserUploadImageDone event;

    VisitorImageResultHandler(GMSUser user, GMSUserUploadImageDone event) {
        this.gmsUser = user;
        this.event = event;
    }

    @Override
    public void uploadImageResult(JSONObject res) {
        // Success means only that the response has no "reason" key; no status code is read here.
        if (!res.has("reason")) {
            // Success passes an empty string, not null, as the message.
            event.uploadImageDone("", true);
        } else {
            // A "reason" that getString cannot read ends in a printed trace and no uploadImageDone
            // call at all.
            try {
                event.uploadImageDone(res.getString("reason"), false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
