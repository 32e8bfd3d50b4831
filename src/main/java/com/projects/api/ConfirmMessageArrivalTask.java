/*
 * Confirms to the server that a message arrived. On a background thread it posts the current
 * user's UserId and the given message id to the ConfirmMessageArrivale endpoint, stores the parsed
 * reply in a field, then hands that reply to a message-details listener on the UI thread.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserGetMessageDetailsResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfirmMessageArrivalTask extends AsyncTask {
    private GMSUserGetMessageDetailsResult resultListener;
    private String messageId;
    private JSONObject response;

    @Override
    protected final Object doInBackground(Object... params) {
        return sendRequest();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Reads the response field rather than result, which sendRequest always leaves null; if
        // the request threw, response is still null here.
        resultListener.getMessageDetailsResult(response);
    }

    public ConfirmMessageArrivalTask(String messageId, GMSUserGetMessageDetailsResult listener){
        resultListener = listener;
        this.messageId = messageId;
    }

    private Void sendRequest(){
        try {
            // The user id is read from the current user when the task runs, not when it is built,
            // so it reflects whoever is signed in at send time.
            GMSUser thisUser = GMSUser.getCurrentUser();
            JSONParser jp = new JSONParser();
            JSONObject body = new JSONObject();
            body.put("UserId", thisUser.getString("UserId"));
            body.put("MessageId", this.messageId);

            response = jp.makeHttpRequest(GMSApplication.ServerURL + "/ConfirmMessageArrivale", "POST", body);

        }catch (IOException e) {
            e.printStackTrace();
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
