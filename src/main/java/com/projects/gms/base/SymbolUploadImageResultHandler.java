/*
 * Runs the second step of an image upload. When the upload reply carries no "reason", its "symbol"
 * value is sent on through a SendMessageTask. The listener hears the outcome of that message step.
 * A "reason" from either reply is passed to the listener with false.
 */
package com.projects.gms.base;

import com.projects.api.SendMessageTask;
import com.projects.gms.events.GMSUserSendMessageResult;
import com.projects.gms.events.GMSUserUploadImageDone;
import com.projects.gms.events.GMSUserUploadImageResult;

import org.json.JSONException;
import org.json.JSONObject;

class SymbolUploadImageResultHandler implements GMSUserUploadImageResult {

    final GMSUser gmsUser;

    private final GMSUserUploadImageDone event;

    SymbolUploadImageResultHandler(GMSUser user, GMSUserUploadImageDone event) {
        this.gmsUser = user;
        this.event = event;
    }

    @Override
    public void uploadImageResult(JSONObject res) {
        // A reply without "reason" is taken as success.
        if (!res.has("reason")) {
            try {
                new SendMessageTask(res.getString("symbol"),
                        new GMSUserSendMessageResult() {
            @Override
            public void sendMessageResult(JSONObject res2) {
                if(!res2.has("reason")){
                    // Success is reported with an empty string, not null.
                    event.uploadImageDone("", true);
                } else {
                    try {
                        event.uploadImageDone(res2.getString("reason"), false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
            } catch (JSONException e) {
                // Reached when the upload reply lacks "symbol"; the listener then gets no call at
                // all.
                e.printStackTrace();
            }
        } else {
            try {
                // The upload step failed, so no message is sent.
                event.uploadImageDone(res.getString("reason"), false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
