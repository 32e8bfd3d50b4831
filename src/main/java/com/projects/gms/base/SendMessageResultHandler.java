/*
 * Converts a send-message reply into one GMSUserSendMessageDone call. resCode 200 yields success
 * with an empty text, and other codes yield the server's error text with false.
 */
package com.projects.gms.base;

import com.projects.gms.events.GMSUserSendMessageDone;
import com.projects.gms.events.GMSUserSendMessageResult;

import org.json.JSONObject;

class SendMessageResultHandler implements GMSUserSendMessageResult {
    final GMSUser gmsUser;
    private final GMSUserSendMessageDone event;

    SendMessageResultHandler(GMSUser gmsUser, GMSUserSendMessageDone done) {
        this.gmsUser = gmsUser;
        this.event = done;
    }

    @Override
    public void sendMessageResult(JSONObject result) {
        // Outcome of the resCode test, assigned on both branches before use.
        boolean res;
        try {
            // Only resCode 200 counts as success; a missing resCode throws, so the callback is
            // never reached.
            if (result.getInt("resCode") == 200) {
                res = true;
            } else {
                res = false;
            }
            if (res) {
                // Success reports an empty message.
                this.event.sendMessageDone("", true);
            } else if (result.has("reason")) {
                this.event.sendMessageDone(result.getString("reason"), false);
            } else {
                // Fallback text when "reason" is absent; a reply missing both keys throws and
                // reports nothing.
                this.event.sendMessageDone(result.getString("Message"), false);
            }
        } catch (Exception e) {
            // A null or malformed reply ends here with only a printed trace.
            e.printStackTrace();
        }
    }
}
