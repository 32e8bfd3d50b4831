/*
 * Submits a sign-up request. The constructor gathers the organization link, email, password, push
 * token, names, time zone, phone and device id. sendRequest posts them, with a fixed device type
 * and the current locale language, to SignUpRequest on a background thread, and onPostExecute
 * forwards the reply to a sign-up-result listener.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.events.GMSUserSignUpResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignUpTask extends AsyncTask {
    private GMSUserSignUpResult resultListener;
    private String organizationLink;
    private String email;
    private String password;
    private String pnToken;
    private String deviceId;
    private String firstName;
    private String lastName;
    private String timeZone;
    private String phone;
    private JSONObject response;

    @Override
    protected final Object doInBackground(Object... params) {
        return sendRequest();
    }

    @Override
    protected final void onPostExecute(Object result) {
        resultListener.signUpResult(response);
    }

    /**
     * deviceId is the second-to-last parameter, which differs from the order of the fields and
     * JSON keys, so callers must match positions carefully since all are Strings.
     */
    public SignUpTask(String email, String password, String organizationLink, String pnToken, String firstName,
                      String lastName, String timeZone, String phone, String deviceId, GMSUserSignUpResult listener) {
        resultListener = listener;
        this.organizationLink = organizationLink;
        this.email = email;
        this.password = password;
        this.pnToken = pnToken;
        this.deviceId = deviceId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.timeZone = timeZone;
        this.phone = phone;
    }

    private Void sendRequest(){
        try {
            JSONParser jp = new JSONParser();
            JSONObject body = new JSONObject();
            body.put("OrganizationLink", this.organizationLink);
            // Unlike LoginTask, the email and password keys here are lowercase.
            body.put("email", this.email);
            body.put("password", this.password);
            body.put("PNToken", this.pnToken);
            body.put("DeviceId", this.deviceId);
            body.put("FirstName", this.firstName);
            body.put("LastName", this.lastName);
            body.put("TZ", this.timeZone);
            body.put("Phone", this.phone);
            // Device type is the string "1", and Language is the default locale's language code
            // read when the request is sent, as in LoginTask.
            body.put("DeviceType", "1");
            body.put("Language", Locale.getDefault().getLanguage());

            response = jp.makeHttpRequest(GMSApplication.ServerURL + "/SignUpRequest", "POST", body);

        }catch (IOException e) {
            e.printStackTrace();
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
