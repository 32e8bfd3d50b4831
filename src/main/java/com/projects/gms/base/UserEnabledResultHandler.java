/*
 * Checks a user-enabled reply and reports through GMSUserEnabledDone. Success needs both resCode
 * 200 and a true "Response" field; anything else reports false with either a fixed text or the
 * server's error text.
 */
package com.projects.gms.base;

import com.projects.gms.events.GMSUserEnabledDone;
import com.projects.gms.events.GMSUserEnabledResult;

import org.json.JSONObject;

class UserEnabledResultHandler implements GMSUserEnabledResult {
    final GMSUser gmsUser;
    private final GMSUserEnabledDone event;

    UserEnabledResultHandler(GMSUser gmsUser, GMSUserEnabledDone done) {
        this.gmsUser = gmsUser;
        this.event = done;
    }

    @Override
    public void userEnabledResult(JSONObject result) {
        try {
            // Only resCode 200 counts as success; exceptions here are caught silently, so a
            // malformed reply produces no callback.
            if (result.getInt("resCode") == 200) {
                // A 200 reply still fails when Response is false; the fixed text below is then the
                // message.
                if (result.getBoolean("Response")) {
                    this.event.userEnabledDone("", true);
                } else {
                    // For example, {"resCode":200,"Response":false} arrives here and reports this
                    // fixed text with false.
                    this.event.userEnabledDone("\u05d4\u05de\u05e9\u05ea\u05de\u05e9 \u05dc\ufffd? \ufffd?\u05d5\u05e9\u05e8 \u05d1\u05e2\u05de\u05d3\u05ea \u05e0\u05d9\u05d4\u05d5\u05dc", false);
                }
            } else if (result.has("reason")) {
                this.event.userEnabledDone(result.getString("reason"), false);
            } else {
                // Used when the code is not 200 and no "reason" key exists.
                this.event.userEnabledDone(result.getString("Message"), false);
            }
        } catch (Exception e) {
        }
    }
}
