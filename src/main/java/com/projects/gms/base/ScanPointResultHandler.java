/*
 * Reports a push reply through GMSUserPushDone. On resCode 200 the consumer receives the server's
 * "Res" text with a true flag, and otherwise an error text with false.
 */
package com.projects.gms.base;

import com.projects.gms.events.GMSUserPushDone;
import com.projects.gms.events.GMSUserPushResult;

import org.json.JSONObject;

/**
 * Turns a push response into pushDone. On success it forwards the server's "Res" text instead of
 * an empty message.
 */
class ScanPointResultHandler
implements GMSUserPushResult {
    private final GMSUserPushDone event;
    final GMSUser gmsUser;

    ScanPointResultHandler(GMSUser gmsUser, GMSUserPushDone gMSUserPushDone) {
        this.gmsUser = gmsUser;
        this.event = gMSUserPushDone;
    }

    @Override
    public void pushResult(JSONObject result) {
        try {
            // A resCode of 200 is required even when "Res" is present.
            boolean resCode_ok = result.getInt("resCode") == 200;
            if (resCode_ok) {
                // A 200 response lacking "Res" throws, so no callback is made.
                this.event.pushDone(result.getString("Res"), true);
            } else if (result.has("reason")) {
                // "reason" wins over "Message" when both exist.
                this.event.pushDone(result.getString("reason"), false);
            } else {
                this.event.pushDone(result.getString("Message"), false);
            }
        } catch (Exception e) {
            // Parse failures, including a null reply, print a trace and produce no callback.
            e.printStackTrace();
        }
    }
}
