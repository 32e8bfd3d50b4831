/*
 * Logs a user in. The constructor captures the credentials, organization link, push token, device
 * id and app version. These are posted to the Login endpoint in the background, and the reply is
 * passed to a login listener on the UI thread.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.events.GMSUserLoginResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginTask extends AsyncTask {
    private GMSUserLoginResult resultListener;
    private String organizationLink;
    private String userName;
    private String password;
    private String pnToken;
    private String deviceId;
    private JSONObject response;
    private int appVersion;

    @Override
    protected final Object doInBackground(Object... params) {
        return sendRequest();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Receives null if sendRequest caught an exception before response was assigned.
        resultListener.loginResult(response);
    }

    public LoginTask(String userName, String password, String organizationLink, String pnToken,
                     String deviceId, int appVersion, GMSUserLoginResult listener) {
        resultListener = listener;
        this.organizationLink = organizationLink;
        this.userName = userName;
        this.password = password;
        this.pnToken = pnToken;
        this.deviceId = deviceId;
        this.appVersion = appVersion;
    }

    private Void sendRequest(){
        try {
            JSONParser jp = new JSONParser();
            JSONObject body = new JSONObject();
            body.put("OrganizationLink", this.organizationLink);
            body.put("UserName", this.userName);
            body.put("Password", this.password);
            // The version number is prefixed with the letter A and sent as a string, so appVersion
            // 42 becomes "A42".
            body.put("AppVersion", "A" + appVersion);
            body.put("PNToken", this.pnToken);
            body.put("DeviceId", this.deviceId);
            // Device type is always the string "1". Language is the lowercase language code of the
            // device's default locale at send time, for example "en".
            body.put("DeviceType", "1");
            body.put("Language", Locale.getDefault().getLanguage());
            response = jp.makeHttpRequest(GMSApplication.ServerURL + "/Login", "POST", body);

        }catch (IOException e) {
            e.printStackTrace();
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
