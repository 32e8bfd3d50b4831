/*
 * Relays a visitor create-or-update reply to a GMSUserCreateUpdateVisitorDone callback. A 200
 * resCode requires a "Response" string, which is forwarded with true. Other codes forward the
 * "reason" text, or the "Message" text when "reason" is absent, with false. At most one callback
 * is made per reply.
 */
package com.projects.gms.base;

import com.projects.gms.events.GMSUserCreateUpdateVisitorDone;
import com.projects.gms.events.GMSUserCreateUpdateVisitorResult;

import org.json.JSONObject;

class CreateUpdateVisitorResultHandler implements GMSUserCreateUpdateVisitorResult {
    final GMSUser gmsUser;
    private final GMSUserCreateUpdateVisitorDone event;

    CreateUpdateVisitorResultHandler(GMSUser gmsUser, GMSUserCreateUpdateVisitorDone done) {
        this.gmsUser = gmsUser;
        this.event = done;
    }

    @Override
    public void createUpdateVisitorResult(JSONObject result) {
        boolean res;
        try {
            // Only resCode 200 counts as success; a missing resCode throws, so no callback
            // follows.
            if (result.getInt("resCode") == 200) {
                res = true;
            } else {
                res = false;
            }
            if (res) {
                // Here success carries the Response string as its message instead of an empty one.
                this.event.createUpdateVisitorDone(result.getString("Response"), true);
            } else if (result.has("reason")) {
                // Example: {"resCode":409,"reason":"exists"} gives
                // createUpdateVisitorDone("exists", false). "Message" is read only when this key
                // is absent.
                this.event.createUpdateVisitorDone(result.getString("reason"), false);
            } else {
                this.event.createUpdateVisitorDone(result.getString("Message"), false);
            }
        } catch (Exception e) {
            // A reply missing resCode, "Response" on success, or both text keys on failure ends
            // here, and the callback is not invoked.
            e.printStackTrace();
        }
    }
}
