/*
 * Logs a user out by posting the given user id to the Logout endpoint on a background thread, then
 * passes the server's reply to a logout listener when the task completes.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.events.GMSUserLogoutResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogoutTask extends AsyncTask {
    private GMSUserLogoutResult resultListener;
    private String userId;
    private JSONObject response;

    @Override
    protected final Object doInBackground(Object... params) {
        return sendRequest();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The listener always gets the response field, never the return value of doInBackground;
        // it is null when sendRequest caught an exception.
        resultListener.logoutResult(response);
    }

    public LogoutTask(String userId, GMSUserLogoutResult listener) {
        resultListener = listener;
        this.userId = userId;
    }

    private Void sendRequest(){
        try {
            JSONParser jp = new JSONParser();
            JSONObject body = new JSONObject();
            body.put("UserId", this.userId);
            response = jp.makeHttpRequest(GMSApplication.ServerURL + "/Logout", "POST", body);

        }catch (IOException e) {
            e.printStackTrace();
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
