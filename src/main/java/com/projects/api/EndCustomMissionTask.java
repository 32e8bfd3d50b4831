/*
 * Tells the server that a custom mission has ended. The constructor stores the user, assignment
 * id, remark and an optional location, and doInBackground posts them to SetEndCustomMission.
 * onPostExecute then passes the stored reply to a sign-up-result listener on the UI thread.
 */
package com.projects.api;

import android.location.Location;
import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.events.GMSUserSignUpResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class EndCustomMissionTask extends AsyncTask {
    private GMSUserSignUpResult resultListener;
    private String userId;
    private String customAssignmentId;
    private String remark;
    private Location location;
    private JSONObject response;

    @Override
    protected final Object doInBackground(Object... params) {
        return sendRequest();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The listener gets the response field, which stays null when sendRequest caught an
        // IOException or JSONException.
        resultListener.signUpResult(response);
    }

    public EndCustomMissionTask(String userId, String customAssignmentId, String remark, Location location, GMSUserSignUpResult listener) {
        resultListener = listener;
        this.userId = userId;
        this.customAssignmentId = customAssignmentId;
        this.remark = remark;
        this.location = location;
    }

    private Void sendRequest() {
        try {
            JSONParser jp = new JSONParser();
            JSONObject body = new JSONObject();
            body.put("UserId", this.userId);
            body.put("CustomAssignmentId", this.customAssignmentId);
            body.put("Remark", this.remark);
            // Coordinates are sent only when a location was given; with null the longitude and
            // latitude keys are left out entirely rather than sent as zero.
            if (location != null) {
                body.put("longitude", location.getLongitude());
                body.put("latitude", location.getLatitude());
            }

            response = jp.makeHttpRequest(GMSApplication.ServerURL + "/SetEndCustomMission", "POST", body);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
