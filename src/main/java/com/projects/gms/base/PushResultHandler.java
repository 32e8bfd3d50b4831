/*
 * Maps a push reply onto one GMSUserPushDone call carrying a text and a success flag. Exceptions
 * are swallowed without any trace, so a null or malformed reply vanishes silently.
 */
package com.projects.gms.base;

import com.projects.gms.events.GMSUserPushDone;
import com.projects.gms.events.GMSUserPushResult;

import org.json.JSONObject;

/**
 * Turns a push response into pushDone. Only resCode 200 is success, with an empty message.
 */
class PushResultHandler
implements GMSUserPushResult {
    private final GMSUserPushDone event;
    final GMSUser gmsUser;

    PushResultHandler(GMSUser gmsUser, GMSUserPushDone gMSUserPushDone) {
        this.gmsUser = gmsUser;
        this.event = gMSUserPushDone;
    }

    @Override
    public void pushResult(JSONObject result) {
        try {
            // getInt throws when resCode is absent or not convertible to an int, which lands in
            // the silent catch.
            boolean resCode_ok = result.getInt("resCode") == 200;
            if (resCode_ok) {
                // No server text is forwarded on success; only the flag carries information.
                this.event.pushDone("", true);
            } else if (result.has("reason")) {
                // Checked before "Message". A missing key throws, and then no callback fires.
                this.event.pushDone(result.getString("reason"), false);
            } else {
                this.event.pushDone(result.getString("Message"), false);
            }
        } catch (Exception e) {
            // malformed responses are ignored
        }
    }
}
