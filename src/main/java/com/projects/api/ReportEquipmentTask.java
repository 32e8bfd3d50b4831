/*
 * Reports equipment for a custom assignment. The constructor keeps the user id, assignment id and
 * a free-text equipment description, and sendRequest posts them as one JSON body to
 * ReportMissionEqipment on a background thread. onPostExecute passes the reply to a sign-up-result
 * listener.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.events.GMSUserSignUpResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportEquipmentTask extends AsyncTask {
    private GMSUserSignUpResult resultListener;
    private String equipmentDescription;
    private String customAssignmentId;
    private String userId;
    private JSONObject response;

    @Override
    protected final Object doInBackground(Object... params) {
        return sendRequest();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Null reaches the listener if the request threw.
        resultListener.signUpResult(response);
    }

    /**
     * Parameter order is userId, then customAssignmentId, then the description, which differs from
     * the order of the fields and of the JSON keys, so callers must match it positionally.
     */
    public ReportEquipmentTask(String userId, String customAssignmentId, String equipmentDescription, GMSUserSignUpResult listener) {
        resultListener = listener;
        this.userId = userId;
        this.customAssignmentId = customAssignmentId;
        this.equipmentDescription = equipmentDescription;
    }

    private Void sendRequest(){
        try {
            JSONParser jp = new JSONParser();
            JSONObject body = new JSONObject();
            body.put("UserId", this.userId);
            body.put("EquipmentDescription", this.equipmentDescription);
            body.put("CustomAssignmentId", this.customAssignmentId);
            response = jp.makeHttpRequest(GMSApplication.ServerURL + "/ReportMissionEqipment", "POST", body);

        }catch (IOException e) {
            e.printStackTrace();
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
