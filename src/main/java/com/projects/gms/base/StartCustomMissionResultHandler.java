/*
 * Reports a sign-up-style reply through a GMSUserLogoutDone callback. On resCode 200 the "Res"
 * text is sent with true; otherwise "reason", or "Message" when there is no reason, is sent with
 * false. All exceptions are dropped silently.
 */
package com.projects.gms.base;

import com.projects.gms.events.GMSUserLogoutDone;
import com.projects.gms.events.GMSUserSignUpResult;

import org.json.JSONObject;

/**
 * Reports a sign-up response through logoutDone. Unlike the similar handlers, success passes the
 * server's "Res" text.
 */
class StartCustomMissionResultHandler
implements GMSUserSignUpResult {
    private final GMSUserLogoutDone event;
    final GMSUser gmsUser;

    StartCustomMissionResultHandler(GMSUser gmsUser, GMSUserLogoutDone gMSUserLogoutDone) {
        this.gmsUser = gmsUser;
        this.event = gMSUserLogoutDone;
    }

    @Override
    public void signUpResult(JSONObject result) {
        try {
            // A missing or non-numeric resCode throws before any callback.
            boolean resCode_ok = result.getInt("resCode") == 200;
            if (resCode_ok) {
                // A 200 response without "Res" throws here, and the catch then means no callback
                // fires at all.
                this.event.logoutDone(result.getString("Res"), true);
            } else if (result.has("reason")) {
                // Preferred over "Message" whenever the key exists.
                this.event.logoutDone(result.getString("reason"), false);
            } else {
                this.event.logoutDone(result.getString("Message"), false);
            }
        } catch (Exception e) {
            // malformed responses are ignored
        }
    }
}
