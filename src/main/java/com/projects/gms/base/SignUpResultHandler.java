/*
 * Turns the server's sign-up reply into a signed-in user or a failure notice for the caller. A
 * reply with resCode 200 installs a new shared GMSUser holding the returned id and the password
 * given at construction. Any other code passes the server's text back to the listener with false.
 */
package com.projects.gms.base;

import com.projects.gms.events.GMSUserSignUpDone;
import com.projects.gms.events.GMSUserSignUpResult;

import org.json.JSONObject;

class SignUpResultHandler implements GMSUserSignUpResult {

    private final GMSUserSignUpDone event;

    private final String pass;

    SignUpResultHandler(String pass, GMSUserSignUpDone event){
        this.pass = pass;
        this.event = event;
    }

    @Override
    public void signUpResult(JSONObject res) {
        try {
            // Only exactly 200 counts as success, so a reply with resCode 201 takes the failure
            // branch.
            boolean result = res.getInt("resCode") == 200;
            if(result){
                // The shared user must be replaced first, because the next lines write into
                // GMSUser.user.
                GMSUser.user = new GMSUser(res.getString("RequestUserId"));
                JSONObject userDetails = new JSONObject();
                userDetails.put("UserId", res.getString( "RequestUserId") );
                GMSUser.user.userDetails = userDetails;
                GMSUser.user.setString("pass", pass);
                event.signUpDone(null,true);
            } else {
                // "reason" wins over "Message". If neither key exists, getString throws, the catch
                // below swallows it, and the listener is never told.
                if(res.has("reason")){
                    event.signUpDone(res.getString("reason"), false);
                } else {
                    event.signUpDone(res.getString("Message"), false);
                }
            }
        } catch (Exception e){
            // also a null reply: the request failed
            e.printStackTrace();
        }
    }
}
