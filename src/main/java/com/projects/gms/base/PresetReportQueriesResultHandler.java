/*
 * Forwards one server reply to GMSUserGetMessagesDone, deciding by resCode alone. A code of 200
 * sends the "arr" array with an empty message, and other codes send an error text with a null
 * array; the fields never change after construction.
 */
package com.projects.gms.base;

import com.projects.gms.events.GMSUserGetMessagesDone;
import com.projects.gms.events.GMSUserGetMessagesResult;

import org.json.JSONObject;

class PresetReportQueriesResultHandler implements GMSUserGetMessagesResult {
    final GMSUser gmsUser;
    private final GMSUserGetMessagesDone event;

    PresetReportQueriesResultHandler(GMSUser gmsUser, GMSUserGetMessagesDone done) {
        this.gmsUser = gmsUser;
        this.event = done;
    }

    @Override
    public void getMessagesResult(JSONObject result) {
        // Set to true only for exactly 200, so codes such as 201 or 204 count as failure.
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
                // Success sends an empty message plus the arr array.
                this.event.getMessagesDone("", true, result.getJSONArray("arr"));
            } else if (result.has("reason")) {
                this.event.getMessagesDone(result.getString("reason"), false, null);
            } else {
                // Fallback when "reason" is absent; if "Message" is also missing, getString throws
                // and the catch swallows the reply.
                this.event.getMessagesDone(result.getString("Message"), false, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
