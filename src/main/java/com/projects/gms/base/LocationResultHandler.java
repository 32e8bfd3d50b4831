/*
 * Reports a push reply through pushDone. A resCode of 200 gives true with an empty message. Other
 * codes give false with the server's "reason" or "Message" text. A single reply produces at most
 * one callback.
 */
package com.projects.gms.base;

import com.projects.gms.events.GMSUserPushDone;
import com.projects.gms.events.GMSUserPushResult;

import org.json.JSONObject;

/**
 * Turns a push response into pushDone. Only resCode 200 is success, with an empty message.
 */
class LocationResultHandler
implements GMSUserPushResult {
    private final GMSUserPushDone event;
    final GMSUser gmsUser;

    LocationResultHandler(GMSUser gmsUser, GMSUserPushDone gMSUserPushDone) {
        this.gmsUser = gmsUser;
        this.event = gMSUserPushDone;
    }

    @Override
    public void pushResult(JSONObject result) {
        try {
            // Example: {"resCode":400,"Message":"no fix"} gives pushDone("no fix", false), since
            // "reason" is absent.
            boolean resCode_ok = result.getInt("resCode") == 200;
            if (resCode_ok) {
                this.event.pushDone("", true);
            } else if (result.has("reason")) {
                // "reason" is preferred. "Message" is read only when "reason" is absent.
                this.event.pushDone(result.getString("reason"), false);
            } else {
                this.event.pushDone(result.getString("Message"), false);
            }
        } catch (Exception e) {
            // Unreadable replies are only logged, and no pushDone call happens.
            e.printStackTrace();
        }
    }
}
