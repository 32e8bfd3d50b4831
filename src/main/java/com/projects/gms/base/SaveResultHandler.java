/*
 * Turns a save reply into one GMSUserSaveDone call with a text and a flag, using resCode 200 as
 * the only success test.
 */
package com.projects.gms.base;

import com.projects.gms.events.GMSUserSaveDone;
import com.projects.gms.events.GMSUserSaveResult;

import org.json.JSONObject;

class SaveResultHandler implements GMSUserSaveResult {
    final GMSUser gmsUser;
    private final GMSUserSaveDone event;

    SaveResultHandler(GMSUser gmsUser, GMSUserSaveDone done) {
        this.gmsUser = gmsUser;
        this.event = done;
    }

    @Override
    public void saveResult(JSONObject result) {
        // Holds the result of the resCode test; any code but 200 makes it false.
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
                // Success carries an empty message.
                this.event.saveDone("", true);
            } else if (result.has("reason")) {
                this.event.saveDone(result.getString("reason"), false);
            } else {
                // Used when "reason" is absent; a reply missing both keys throws and reports
                // nothing.
                this.event.saveDone(result.getString("Message"), false);
            }
        } catch (Exception e) {
            // Parse errors, including a null reply, stop here with a printed trace.
            e.printStackTrace();
        }
    }
}
