/*
 * Fetches a user's details by posting the given user id to GetUserDetails on a background thread,
 * then delivers the reply to a sign-up-result listener once the task finishes.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.events.GMSUserSignUpResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetUserDetailsTask extends AsyncTask {
    private GMSUserSignUpResult resultListener;
    private String userId;
    private JSONObject response;

    @Override
    protected final Object doInBackground(Object... params) {
        return sendRequest();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Uses the stored response, not the always-null result of doInBackground, so a failed
        // request delivers null to the listener.
        resultListener.signUpResult(response);
    }

    public GetUserDetailsTask(String userId, GMSUserSignUpResult listener) {
        resultListener = listener;
        this.userId = userId;
    }

    private Void sendRequest(){
        try {
            JSONParser jp = new JSONParser();
            JSONObject body = new JSONObject();
            body.put("UserId", this.userId);
            response = jp.makeHttpRequest(GMSApplication.ServerURL + "/GetUserDetails", "POST", body);

        }catch (IOException e) {
            e.printStackTrace();
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
