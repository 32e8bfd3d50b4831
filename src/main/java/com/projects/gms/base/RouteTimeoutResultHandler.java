/*
 * Reports a push reply through GMSUserPushDone. On resCode 200 a boolean field chooses one of two
 * fixed texts, both sent with a true flag; on other codes the server's "reason" or "Message" text
 * is sent with false. Consumers can tell the two 200 cases apart only by the text, not by the
 * flag.
 */
package com.projects.gms.base;

import com.projects.gms.events.GMSUserPushDone;
import com.projects.gms.events.GMSUserPushResult;

import org.json.JSONObject;

/**
 * Push result in which a 200 response always reports success. The CompletedSuccesfully flag only
 * picks which of two fixed messages is passed.
 */
class RouteTimeoutResultHandler
implements GMSUserPushResult {
    private final GMSUserPushDone event;
    final GMSUser gmsUser;

    RouteTimeoutResultHandler(GMSUser gmsUser, GMSUserPushDone gMSUserPushDone) {
        this.gmsUser = gmsUser;
        this.event = gMSUserPushDone;
    }

    @Override
    public void pushResult(JSONObject result) {
        try {
            boolean resCode_ok = result.getInt("resCode") == 200;
            if (resCode_ok) {
                // A 200 response lacking this boolean throws, and then no callback is made.
                if (result.getBoolean("CompletedSuccesfully")) {
                    // Fixed text for CompletedSuccesfully being true.
                    this.event.pushDone("\u05d4\u05de\u05e1\u05dc\u05d5\u05dc \u05e0\u05e1\u05e8\u05e7 \u05d1\u05d4\u05e6\u05dc\u05d7\u05d4", true);
                } else {
                    // Fixed text for CompletedSuccesfully being false, still paired with a true
                    // flag.
                    this.event.pushDone("\u05dc\u05d0 \u05db\u05dc \u05d4\u05e0\u05e7\u05d5\u05d3\u05d5\u05ea \u05e0\u05e1\u05e8\u05e7\u05d5 \u05d1\u05d6\u05de\u05df \u05d1\u05de\u05e1\u05dc\u05d5\u05dc", true);
                }
            } else if (result.has("reason")) {
                // "reason" is preferred over "Message" on non-200 codes.
                this.event.pushDone(result.getString("reason"), false);
            } else {
                this.event.pushDone(result.getString("Message"), false);
            }
        } catch (Exception e) {
            // A missing resCode or a null reply also ends here with no callback.
            e.printStackTrace();
        }
    }
}
