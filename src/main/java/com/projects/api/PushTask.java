/*
 * Asks the server to send an alarm push notification. A body with a fixed msg value and device
 * type "1" is posted to SendAlarmPn in the background, and the reply goes to a push listener.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.events.GMSUserPushResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushTask extends AsyncTask {
    private GMSUserPushResult resultListener;
    private JSONObject response;


    @Override
    protected final Object doInBackground(Object... params) {
        return sendRequest();
    }

    @Override
    protected final void onPostExecute(Object result) {
        resultListener.pushResult(response);
    }

    public PushTask(GMSUserPushResult listener) {
        resultListener = listener;
    }

    private Void sendRequest(){
        try {
            JSONParser jp = new JSONParser();
            JSONObject body = new JSONObject();
            // Both values are constants and the constructor takes only the listener, so every
            // PushTask sends the same body.
            body.put("msg", "Jane Doe");
            body.put("DeviceTypeId", "1");
            response = jp.makeHttpRequest(GMSApplication.ServerURL + "/SendAlarmPn", "POST", body);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
