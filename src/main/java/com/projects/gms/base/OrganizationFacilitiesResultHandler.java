/*
 * Delivers a list reply to GMSUserGetMessagesDone. On resCode 200 it passes the "arr" JSON array
 * with an empty message and true. On other codes it passes the "reason" or "Message" text with
 * false and null. Only the constructor sets the two fields, and each reply produces at most one
 * callback.
 */
package com.projects.gms.base;

import com.projects.gms.events.GMSUserGetMessagesDone;
import com.projects.gms.events.GMSUserGetMessagesResult;

import org.json.JSONObject;

class OrganizationFacilitiesResultHandler implements GMSUserGetMessagesResult {

    final GMSUser gmsUser;

    private final GMSUserGetMessagesDone event;

    OrganizationFacilitiesResultHandler(GMSUser user, GMSUserGetMessagesDone event){
        this.gmsUser = user;
        this.event = event;
    }

    @Override
    public void getMessagesResult(JSONObject res) {
        try {
            // Only resCode 200 is success. Success passes an empty string, not null, as the
            // message.
            boolean result = res.getInt("resCode") == 200;
            if(result){
                // getJSONArray requires "arr" to be a JSON array and throws otherwise. Example:
                // {"resCode":200,"arr":[]} passes an empty array as a success.
                event.getMessagesDone("",
                        true,
                        res.getJSONArray("arr"));
            } else {
                // Failure text comes from "reason" if present, otherwise from "Message".
                if(res.has("reason")){
                    // Example: {"resCode":403,"reason":"denied"} gives ("denied", false, null).
                    event.getMessagesDone(res.getString("reason"), false, null);
                } else {
                    event.getMessagesDone(res.getString("Message"), false, null);
                }
            }
        } catch (Exception e){
            // Any exception ends here, and the event is then never called.
            e.printStackTrace();
        }
    }
}
