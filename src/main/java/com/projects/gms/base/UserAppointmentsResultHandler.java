/*
 * Passes the list from a resCode 200 reply to GMSUserGetVisitorsDone, and otherwise passes the
 * server's error text with a null array. The handler keeps no per-reply state.
 */
package com.projects.gms.base;

import com.projects.gms.events.GMSUserGetVisitorsDone;
import com.projects.gms.events.GMSUserGetVisitorsResult;

import org.json.JSONObject;

/**
 * Delivers a visitors list. On resCode 200 it passes the "arr" array with a null message.
 * Otherwise "reason" is read, or "Message" when there is no reason.
 */
class UserAppointmentsResultHandler
implements GMSUserGetVisitorsResult {
    private final GMSUserGetVisitorsDone event;
    final GMSUser gmsUser;

    UserAppointmentsResultHandler(GMSUser gmsUser, GMSUserGetVisitorsDone gMSUserGetVisitorsDone) {
        this.gmsUser = gmsUser;
        this.event = gMSUserGetVisitorsDone;
    }

    @Override
    public void getVisitorsResult(JSONObject result) {
        try {
            boolean resCode_ok = result.getInt("resCode") == 200;
            if (resCode_ok) {
                // The array is read before the call, so a 200 reply without "arr" throws and no
                // callback runs.
                this.event.getVisitorsDone(null, true, result.getJSONArray("arr"));
            } else if (result.has("reason")) {
                this.event.getVisitorsDone(result.getString("reason"), false, null);
            } else {
                // A failure reply without "Message" here also throws and is only printed.
                this.event.getVisitorsDone(result.getString("Message"), false, null);
            }
        } catch (Exception e) {
            // also a null reply: the request failed
            e.printStackTrace();
        }
    }
}
