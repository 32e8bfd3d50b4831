/*
 * Removes a user's image on the server by posting the user id to RemoveUserImage in the
 * background. The reply is delivered through the same message-details listener interface that
 * ConfirmMessageArrivalTask uses.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.events.GMSUserGetMessageDetailsResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoveUserImageTask extends AsyncTask {
    private GMSUserGetMessageDetailsResult resultListener;
    private String userId;
    private JSONObject response;

    @Override
    protected final Object doInBackground(Object... params) {
        return sendRequest();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Hands over the stored response, or null if the request threw before one was assigned.
        resultListener.getMessageDetailsResult(response);
    }

    public RemoveUserImageTask(String userId, GMSUserGetMessageDetailsResult listener) {
        resultListener = listener;
        this.userId = userId;
    }

    private Void sendRequest(){
        try {
            JSONParser jp = new JSONParser();
            JSONObject body = new JSONObject();
            body.put("UserId", this.userId);
            response = jp.makeHttpRequest(GMSApplication.ServerURL + "/RemoveUserImage", "POST", body);

        }catch (IOException e) {
            e.printStackTrace();
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
