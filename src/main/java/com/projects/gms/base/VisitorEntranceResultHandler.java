/*
 * Turns a QR-visitor reply into the three-argument done callback, choosing the outcome from the
 * integer resCode rather than from whether an error key is present.
 */
package com.projects.gms.base;

import com.projects.gms.events.GMSUserGetQRVisitorDone;
import com.projects.gms.events.GMSUserGetQRVisitorResult;

import org.json.JSONObject;

/**
 * Delivers a QR-visitor response. Failures pass a null object together with the reason or Message
 * text.
 */
class VisitorEntranceResultHandler
implements GMSUserGetQRVisitorResult {
    private final GMSUserGetQRVisitorDone event;
    final GMSUser gmsUser;

    VisitorEntranceResultHandler(GMSUser gmsUser, GMSUserGetQRVisitorDone done) {
        this.gmsUser = gmsUser;
        this.event = done;
    }

    @Override
    public void getQRVisitorResult(JSONObject result) {
        // The catch covers every call in the try, so a missing or non-numeric resCode, a failure
        // reply with neither text key, or an exception thrown inside getQRVisitorDone is printed
        // and no further callback follows.
        try {
            boolean resCode_ok = result.getInt("resCode") == 200;
            if (resCode_ok) {
                // The whole response, resCode included, is handed on, so the consumer reads its
                // own fields from it.
                this.event.getQRVisitorDone("", true, result);
            } else if (result.has("reason")) {
                this.event.getQRVisitorDone(result.getString("reason"), false, null);
            } else {
                this.event.getQRVisitorDone(result.getString("Message"), false, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
