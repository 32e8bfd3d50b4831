/*
 * Delivers a list reply to GMSUserGetVisitorsDone. resCode 200 passes the "arr" array, and other
 * codes pass the server's error text with a null array.
 */
package com.projects.gms.base;

import com.projects.gms.events.GMSUserGetVisitorsDone;
import com.projects.gms.events.GMSUserGetVisitorsResult;

import org.json.JSONObject;

class RemoteDialNumsResultHandler implements GMSUserGetVisitorsResult {

    final GMSUser gmsUser;

    /**
     * Callback that is told about each parsed reply exactly once.
     */
    private final GMSUserGetVisitorsDone event;

    RemoteDialNumsResultHandler(GMSUser user, GMSUserGetVisitorsDone event) {
        this.gmsUser = user;
        this.event = event;
    }

    @Override
    public void getVisitorsResult(JSONObject res) {
        try {
            // Only resCode 200 counts as success; any other code is reported with the "reason"
            // text, or "Message" when there is no reason.
            boolean result = res.getInt("resCode") == 200;
            if (result) {
                // Success passes a null message rather than an empty string, so testing the
                // message for emptiness does not detect success; the flag does.
                event.getVisitorsDone(null, true, res.getJSONArray("arr"));
            } else if (res.has("reason"))
                event.getVisitorsDone(res.getString("reason"), false, null);
            else
                event.getVisitorsDone(res.getString("Message"), false, null);
        } catch (Exception e) {
            // If the reply is null (the request failed), or resCode, arr or both reason and Message
            // are missing, the trace is printed and the event is never called.
            e.printStackTrace();
        }
    }
}
