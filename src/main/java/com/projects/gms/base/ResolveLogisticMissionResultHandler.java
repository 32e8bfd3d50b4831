/*
 * Reports a server reply through GMSUserGetMessageDetailsDone, sending the reply object on resCode
 * 200 and an error text on any other code. The handler holds only its two final references, so no
 * state carries over between replies.
 */
package com.projects.gms.base;

import com.projects.gms.events.GMSUserGetMessageDetailsDone;
import com.projects.gms.events.GMSUserGetMessageDetailsResult;

import org.json.JSONObject;

class ResolveLogisticMissionResultHandler implements GMSUserGetMessageDetailsResult {
    final GMSUser gmsUser;
    private final GMSUserGetMessageDetailsDone event;

    ResolveLogisticMissionResultHandler(GMSUser gmsUser, GMSUserGetMessageDetailsDone done) {
        this.gmsUser = gmsUser;
        this.event = done;
    }

    @Override
    public void getMessageDetailsResult(JSONObject result) {
        // Captures whether resCode was 200; for example, 404 gives false.
        boolean res;
        try {
            // Only resCode 200 counts as success; a missing resCode throws, so the callback is
            // never reached.
            if (result.getInt("resCode") == 200) {
                res = true;
            } else {
                res = false;
            }
            if (res) {
                // On success the whole reply object is passed on, resCode included.
                this.event.getMessageDetailsDone("", true, result);
            } else if (result.has("reason")) {
                this.event.getMessageDetailsDone(result.getString("reason"), false, null);
            } else {
                // Fallback text; a missing "Message" here throws into the catch.
                this.event.getMessageDetailsDone(result.getString("Message"), false, null);
            }
        } catch (Exception e) {
            // The stack trace is the only output when parsing fails, and the event is not called.
            e.printStackTrace();
        }
    }
}
