/*
 * Two callbacks run in order. First uploadImageResult receives the upload reply and either reports
 * its reason or starts a SendMessageTask. Then MessageSentHandler.sendMessageResult receives that
 * task's reply. Both stages report through the one event field, which the inner class reads from
 * its enclosing instance. The text and location fields exist only to be handed to the task, so
 * they must be set at construction, before the upload reply arrives.
 */
package com.projects.gms.base;

import android.location.Location;

import com.projects.api.SendMessageTask;
import com.projects.gms.events.GMSUserSendMessageDone;
import com.projects.gms.events.GMSUserSendMessageResult;
import com.projects.gms.events.GMSUserUploadImageResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chains an image upload into a message send: the uploaded image's symbol goes with the message,
 * and the send result reaches the same done callback.
 */
class PictureMessageResultHandler implements GMSUserUploadImageResult {
    final GMSUser gmsUser;
    /**
     * This is the message text captured at construction. It is sent only after an upload reply
     * with no "reason".
     */
    private final String msg;
    /**
     * This location is passed to SendMessageTask as given.
     */
    private final Location location;
    /**
     * This is the single outcome callback shared by the upload stage and the send stage.
     */
    private final GMSUserSendMessageDone event;

    // Reports the outcome of sending the message after the image upload
    class MessageSentHandler implements GMSUserSendMessageResult {
        MessageSentHandler() {
        }

        @Override
        public void sendMessageResult(JSONObject result) {
            boolean res;
            try {
                // At the send stage, only a resCode of 200 counts as success and is reported with
                // empty text. Example: {"resCode":500,"reason":"busy"} gives
                // sendMessageDone("busy", false).
                if (result.getInt("resCode") == 200) {
                    res = true;
                } else {
                    res = false;
                }
                if (res) {
                    event.sendMessageDone("", true);
                } else if (result.has("reason")) {
                    event.sendMessageDone(result.getString("reason"), false);
                } else {
                    event.sendMessageDone(result.getString("Message"), false);
                }
            } catch (Exception e) {
                // If the send reply cannot be read, the outer event is never told the result.
                e.printStackTrace();
            }
        }
    }

    PictureMessageResultHandler(GMSUser gmsUser, String message, Location location, GMSUserSendMessageDone done) {
        this.gmsUser = gmsUser;
        this.msg = message;
        this.location = location;
        this.event = done;
    }

    @Override
    public void uploadImageResult(JSONObject result) {
        // A reason field means the upload failed, so no send is attempted and only the reason is
        // reported.
        if (result.has("reason")) {
            try {
                this.event.sendMessageDone(result.getString("reason"), false);
                // The return stops execution before the send step below.
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
        // This is reached only when the upload reply has no "reason" key. No resCode is checked at
        // this stage before the send starts.
        try {
            // Without a symbol field getString throws, and neither a send nor a callback happens.
            new SendMessageTask(this.msg, result.getString("symbol"), this.location, -1, new MessageSentHandler()).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
