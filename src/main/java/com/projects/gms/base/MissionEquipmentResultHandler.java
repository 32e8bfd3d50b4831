/*
 * Takes a reply through GMSUserSignUpResult and reports it via GMSUserLogoutDone as text plus a
 * flag. The constructor stores the callback, and signUpResult calls it at most once. Failures to
 * parse are dropped without logging, because the catch block is empty.
 */
package com.projects.gms.base;

import com.projects.gms.events.GMSUserLogoutDone;
import com.projects.gms.events.GMSUserSignUpResult;

import org.json.JSONObject;

/**
 * Reports a sign-up response through logoutDone. A resCode of 200 is success, with an empty
 * message.
 */
class MissionEquipmentResultHandler
implements GMSUserSignUpResult {
    private final GMSUserLogoutDone event;
    final GMSUser gmsUser;

    MissionEquipmentResultHandler(GMSUser gmsUser, GMSUserLogoutDone gMSUserLogoutDone) {
        this.gmsUser = gmsUser;
        this.event = gMSUserLogoutDone;
    }

    @Override
    public void signUpResult(JSONObject result) {
        try {
            // Example: {"resCode":200} gives logoutDone("", true).
            // {"resCode":400,"Message":"busy"} gives logoutDone("busy", false).
            boolean resCode_ok = result.getInt("resCode") == 200;
            if (resCode_ok) {
                this.event.logoutDone("", true);
            } else if (result.has("reason")) {
                // Checked before "Message", so "reason" wins when both keys exist.
                this.event.logoutDone(result.getString("reason"), false);
            } else {
                // Without "Message" either, getString throws and the reply yields no callback.
                this.event.logoutDone(result.getString("Message"), false);
            }
        } catch (Exception e) {
            // malformed responses are ignored
        }
    }
}
