/*
 * Turns an enabled-check reply into one userEnabledDone call. On success the Response text is
 * passed as the message; unlike its sibling handlers, this one keeps no GMSUser.
 */
package com.projects.gms.base;

import com.projects.gms.events.GMSUserEnabledDone;
import com.projects.gms.events.GMSUserEnabledResult;

import org.json.JSONObject;

class ApiUrlResultHandler implements GMSUserEnabledResult {
    private final GMSUserEnabledDone event;

    ApiUrlResultHandler(GMSUserEnabledDone done) {
        this.event = done;
    }

    @Override
    public void userEnabledResult(JSONObject result) {
        try {
            // Non-200 replies prefer reason over Message; exceptions are caught silently, so no
            // callback follows them.
            if (result.getInt("resCode") == 200) {
                // org.json's getString throws when Response is missing, so that case also ends in
                // the catch with no callback.
                if (result.getString("Response") == null) {
                    return;
                }
                // An empty Response on a 200 reply is a failure; any other value becomes the
                // success message.
                if (result.getString("Response").equals("")) {
                    // Example: resCode 200 with Response "" calls userEnabledDone("Organization
                    // not found", false).
                    this.event.userEnabledDone("Organization not found", false);
                } else {
                    this.event.userEnabledDone(result.getString("Response"), true);
                }
            } else if (result.has("reason")) {
                this.event.userEnabledDone(result.getString("reason"), false);
            } else {
                this.event.userEnabledDone(result.getString("Message"), false);
            }
        } catch (Exception e) {
        }
    }
}
