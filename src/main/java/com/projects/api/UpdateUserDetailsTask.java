/*
 * Saves the signed-in user's profile to the server. It takes no data from its caller; at send time
 * it copies each profile value from the current user's stored details into a request body, posts
 * it to UpdateUserDetails on a background thread, and passes the reply to a save listener. The
 * stored details must therefore hold the new values before the task executes.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserSaveResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateUserDetailsTask extends AsyncTask {
    private GMSUserSaveResult resultListener;
    private JSONObject response;

    @Override
    protected final Object doInBackground(Object... params) {
        return sendRequest();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The listener receives null when building the body or sending the request failed.
        resultListener.saveResult(response);
    }

    public UpdateUserDetailsTask(GMSUserSaveResult listener) {
        resultListener = listener;
    }

    private Void sendRequest(){
        try {
            JSONParser jp = new JSONParser();
            JSONObject body = new JSONObject();
            // If any lookup below throws a JSONException, the catch skips the HTTP call entirely,
            // so the server gets no partial update and response stays null.
            GMSUser thisUser = GMSUser.getCurrentUser();

            body.put("holderWaddress", thisUser.getUserDetails().getString("holderWaddress"));
            body.put("RequestDate", thisUser.getUserDetails().getString("RequestDate"));
            body.put("holderPaddress", thisUser.getUserDetails().getString("holderPaddress"));
            body.put("holderPphone", thisUser.getUserDetails().getString("holderPphone"));
            body.put("OrganizationId", thisUser.getUserDetails().getString("OrganizationId"));
            body.put("holderContactEmer", thisUser.getUserDetails().getString("holderContactEmer"));
            body.put("FirstName", thisUser.getUserDetails().getString("FirstName"));
            body.put("LastName", thisUser.getUserDetails().getString("LastName"));
            body.put("OrganizationName", thisUser.getUserDetails().getString("OrganizationName"));
            body.put("UserImageURI", thisUser.getUserDetails().getString("UserImageURI"));
            body.put("CanInviteGuests", thisUser.getUserDetails().getString("CanInviteGuests"));
            body.put("holderRemarks", thisUser.getUserDetails().getString("holderRemarks"));
            body.put("orgEmerPhone", thisUser.getUserDetails().getString("orgEmerPhone"));
            // IsGuard and IsInShift are the only values read as booleans; every other key is read
            // and sent as a string.
            body.put("IsGuard", thisUser.getUserDetails().getBoolean("IsGuard"));
            body.put("IsInShift", thisUser.getUserDetails().getBoolean("IsInShift"));
            body.put("holderEmail", thisUser.getUserDetails().getString("holderEmail"));
            body.put("holderListOfPeels", thisUser.getUserDetails().getString("holderListOfPeels"));
            body.put("RoleDescription", thisUser.getUserDetails().getString("RoleDescription"));
            body.put("RoleId", thisUser.getUserDetails().getString("RoleId"));
            body.put("UserId", thisUser.getUserDetails().getString("UserId"));
            body.put("Height", thisUser.getUserDetails().getString("Height"));
            body.put("EyeColor", thisUser.getUserDetails().getString("EyeColor"));
            body.put("HairColor", thisUser.getUserDetails().getString("HairColor"));
            body.put("FacebookAccount", thisUser.getUserDetails().getString("FacebookAccount"));
            // NewPassword is read from the user object itself under "pass", not from the details
            // like every other key.
            body.put("NewPassword", thisUser.getString("pass"));
            body.put("TZ", thisUser.getUserDetails().getString("TZ"));

            // Collects the details keys sms1 through sms6 in order into a six-element array sent
            // as EmergencySms; because the loop starts at 1, array index 0 holds sms1.
            JSONArray sms = new JSONArray();
            for(int i = 1; i <= 6; i++) {
                sms.put(thisUser.getUserDetails().getString("sms" + i));
            }
            body.put("EmergencySms", sms);

            response = jp.makeHttpRequest(GMSApplication.ServerURL + "/UpdateUserDetails", "POST", body);

        }catch (IOException e) {
            e.printStackTrace();
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
