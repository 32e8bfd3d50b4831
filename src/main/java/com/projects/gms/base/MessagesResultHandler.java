/*
 * Reads a list reply and calls getMessagesDone at most once. A 200 resCode delivers the "arr"
 * array. Other codes deliver a failure text. The constructor fixes the callback, and each reply is
 * handled independently.
 */
package com.projects.gms.base;

import com.projects.gms.events.GMSUserGetMessagesDone;
import com.projects.gms.events.GMSUserGetMessagesResult;

import org.json.JSONObject;

/**
 * Delivers a get-messages response. On resCode 200 it passes the "arr" array with an empty
 * message. Otherwise it passes a reason or Message text and a null array.
 */
class MessagesResultHandler
implements GMSUserGetMessagesResult {
    private final GMSUserGetMessagesDone event;
    final GMSUser gmsUser;

    MessagesResultHandler(GMSUser gmsUser, GMSUserGetMessagesDone gMSUserGetMessagesDone) {
        this.gmsUser = gmsUser;
        this.event = gMSUserGetMessagesDone;
    }

    @Override
    public void getMessagesResult(JSONObject result) {
        try {
            boolean resCode_ok = result.getInt("resCode") == 200;
            if (resCode_ok) {
                // getJSONArray throws when "arr" is absent or is not an array, so a 200 reply
                // without a list produces no callback. Example: {"resCode":200,"arr":[]} gives
                // ("", true, []).
                this.event.getMessagesDone("", true, result.getJSONArray("arr"));
            } else if (result.has("reason")) {
                // "reason" is tried before "Message".
                this.event.getMessagesDone(result.getString("reason"), false, null);
            } else {
                this.event.getMessagesDone(result.getString("Message"), false, null);
            }
        } catch (Exception e) {
            // Any missing key stops processing here without notifying the callback.
            e.printStackTrace();
        }
    }
}
