/*
 * Tells the server that a custom mission has started. It posts the user id, assignment id and
 * optional position to SetStartCustomMission in the background and hands the reply to a
 * sign-up-result listener. It is the counterpart of EndCustomMissionTask, without a remark.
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

public final class StartCustomMissionTask extends AsyncTask {
    private GMSUserSignUpResult resultListener;
    private String userId;
    private Location location;
    private String customAssignmentId;
    private JSONObject response;

    @Override
    protected final Object doInBackground(Object... params) {
        return sendRequest();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Receives null if sendRequest caught an exception before assigning response.
        resultListener.signUpResult(response);
    }

    public StartCustomMissionTask(String userId, String customAssignmentId, Location location, GMSUserSignUpResult listener) {
            resultListener = listener;
            this.userId = userId;
            this.location = location;
            this.customAssignmentId = customAssignmentId;
    }

    private Void sendRequest(){
        try {
            JSONParser jp = new JSONParser();
            JSONObject body = new JSONObject();
            body.put("UserId", this.userId);
            body.put("CustomAssignmentId", this.customAssignmentId);
            // Longitude and latitude are sent as JSON numbers under the same keys
            // EndCustomMissionTask uses, and are left out when location is null.
            if(this.location != null) {
                body.put("longitude", this.location.getLongitude());
                body.put("latitude", this.location.getLatitude());
            }

            response = jp.makeHttpRequest(GMSApplication.ServerURL + "/SetStartCustomMission", "POST", body);

        }catch (IOException e) {
            e.printStackTrace();
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
