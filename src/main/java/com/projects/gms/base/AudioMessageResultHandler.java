/*
 * Converts a send-message reply into one sendMessageDone call on the stored callback. A resCode of
 * 200 reports success with an empty message. Any other code reports the "reason" text, or the
 * "Message" text when "reason" is absent.
 */
package com.projects.gms.base;

import com.projects.gms.events.GMSUserSendMessageDone;
import com.projects.gms.events.GMSUserSendMessageResult;

import org.json.JSONObject;

class AudioMessageResultHandler implements GMSUserSendMessageResult {
    final GMSUser gmsUser;
    private final GMSUserSendMessageDone event;

    AudioMessageResultHandler(GMSUser gmsUser, GMSUserSendMessageDone done) {
        this.gmsUser = gmsUser;
        this.event = done;
    }

    @Override
    public void sendMessageResult(JSONObject result) {
        boolean res;
        try {
            // Example: {"resCode":403,"reason":"denied"} gives sendMessageDone("denied", false).
            // If resCode is missing, or neither text key exists on failure, getString or getInt
            // throws.
            if (result.getInt("resCode") == 200) {
                res = true;
            } else {
                res = false;
            }
            if (res) {
                this.event.sendMessageDone("", true);
            } else if (result.has("reason")) {
                this.event.sendMessageDone(result.getString("reason"), false);
            } else {
                this.event.sendMessageDone(result.getString("Message"), false);
            }
        } catch (Exception e) {
            // Parse failures stop here, and the callback hears nothing.
            e.printStackTrace();
        }
    }
}
