/*
 * Adapts a logout reply to GMSUserLogoutDone as text plus a success flag. The constructor stores
 * the callback, and logoutResult invokes it at most once per reply.
 */
package com.projects.gms.base;

import com.projects.gms.events.GMSUserLogoutDone;
import com.projects.gms.events.GMSUserLogoutResult;

import org.json.JSONObject;

/**
 * Turns a logout response into a logoutDone call. Only resCode 200 counts as success, and it is
 * reported with an empty message.
 */
class LogoutResultHandler
implements GMSUserLogoutResult {
    private final GMSUserLogoutDone event;
    final GMSUser gmsUser;

    LogoutResultHandler(GMSUser gmsUser, GMSUserLogoutDone gMSUserLogoutDone) {
        this.gmsUser = gmsUser;
        this.event = gMSUserLogoutDone;
    }

    @Override
    public void logoutResult(JSONObject result) {
        try {
            // getInt throws when resCode is absent. The empty catch below then swallows it, so no
            // callback runs and nothing is logged. Example: {"resCode":500,"reason":"x"} gives
            // logoutDone("x", false).
            boolean resCode_ok = result.getInt("resCode") == 200;
            if (resCode_ok) {
                this.event.logoutDone("", true);
            } else if (result.has("reason")) {
                // This runs when resCode is not 200. "reason" is preferred over "Message" when
                // both are present.
                this.event.logoutDone(result.getString("reason"), false);
            } else {
                // This branch requires "Message" to exist. If neither text key is present,
                // getString throws and no callback happens.
                this.event.logoutDone(result.getString("Message"), false);
            }
        } catch (Exception e) {
            // malformed responses are ignored
        }
    }
}
