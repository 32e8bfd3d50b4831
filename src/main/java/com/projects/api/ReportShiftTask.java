/*
 * Reports that a user entered or left a shift. The user id, an entrance flag and an optional
 * location are posted to ReportUserShift in the background, and the reply is passed to a
 * sign-up-result listener.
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

public final class ReportShiftTask extends AsyncTask {
    private GMSUserSignUpResult resultListener;
    private boolean isEntrance;
    private Location location;
    private String userId;
    private JSONObject response;

    @Override
    protected final Object doInBackground(Object... params) {
        return sendRequest();
    }

    @Override
    protected final void onPostExecute(Object result) {
        resultListener.signUpResult(response);
    }

    public ReportShiftTask(String userId, boolean isEntrance, Location location, GMSUserSignUpResult listener) {
        resultListener = listener;
        this.userId = userId;
        this.isEntrance = isEntrance;
        this.location = location;
    }

    private Void sendRequest(){
        try {
            JSONParser jp = new JSONParser();
            JSONObject body = new JSONObject();
            body.put("UserId", this.userId);
            // Sent as a JSON boolean, not a string.
            body.put("IsEntrance", this.isEntrance);
            // Location keys here are Lng and Lat, unlike the longitude and latitude keys of the
            // mission tasks; both are omitted when no location was given.
            if(this.location != null) {
                body.put("Lng", this.location.getLongitude());
                body.put("Lat", this.location.getLatitude());
            }

            response = jp.makeHttpRequest(GMSApplication.ServerURL + "/ReportUserShift", "POST", body);

        }catch (IOException e) {
            e.printStackTrace();
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
