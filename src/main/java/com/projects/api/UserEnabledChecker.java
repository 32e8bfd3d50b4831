/*
 * Sends the user id, push token, default-locale language and app version to ServerURL +
 * /UserEnabled in the background, and gives the reply to a GMSUserEnabledResult callback.
 * doInBackground runs sendRequest, which fills the response field, and onPostExecute passes that
 * field on the UI thread.
 */
package com.projects.api;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserEnabledResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserEnabledChecker extends AsyncTask {

	private GMSUserEnabledResult callback;
	private String userId;
	private String pushToken;
	private JSONObject response;

	public UserEnabledChecker(String pushToken, String userId,
			GMSUserEnabledResult callback) {

		this.callback = callback;
		this.userId = userId;
		this.pushToken = pushToken;

	}

	private Void sendRequest() {
		try {
			// build the request
			JSONParser serviceClient = new JSONParser();
			JSONObject json = new JSONObject();
			json.put("UserId", userId);
			json.put("PNToken", pushToken);
			// DeviceType is the string "1" on every request from this class.
			json.put("DeviceType", "1");

			// Language is the default locale's language code read when the task runs, e.g. "en".
			json.put("Language", Locale.getDefault().getLanguage());

			// If the package lookup fails, the version stays 0 and is sent as "A0"; otherwise e.g.
			// versionCode 12 is sent as "A12".
			int versionCode = 0;
			try {
				PackageInfo pInfo = GMSUser.c.getPackageManager()
						.getPackageInfo(GMSUser.c.getPackageName(), 0);
				versionCode = pInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			json.put("AppVersion", "A" + versionCode);

			// An IOException or JSONException leaves response null, and onPostExecute passes that
			// null to the callback.
			response = serviceClient.makeHttpRequest(GMSApplication.ServerURL
					+ "/UserEnabled", "POST", json);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		sendRequest();
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		callback.userEnabledResult(response);
	}

}
