/*
 * Posts an appointment id, the current user's id and the device language to the
 * ReportVisitorEntrance endpoint on a background thread, and returns the parsed reply to a
 * QR-visitor callback on the UI thread.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserGetQRVisitorResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class VisitorEntranceReporter extends AsyncTask<Void, Void, Void> {

	private GMSUserGetQRVisitorResult callback;
	private JSONObject result;
	private String appointmentId;


	public VisitorEntranceReporter(String appointmentId,
			GMSUserGetQRVisitorResult callback) {

		this.callback = callback;
		this.appointmentId = appointmentId;

	}

	private Void sendRequest() {

		try {

			JSONParser jParser = new JSONParser();

			GMSUser user = GMSUser.getCurrentUser();
			JSONObject params = new JSONObject();

			params.put("AppointmentId", this.appointmentId);
			params.put("UserId", user.getString("UserId"));
			// Only the language code is sent, so a fr_CA locale sends "fr".
			params.put("Language", Locale.getDefault().getLanguage());

			String url = GMSApplication.ServerURL
					+ "/ReportVisitorEntrance";
			String method = "POST";

			result = jParser.makeHttpRequest(url, method, params);

		} catch (IOException e) {

			e.printStackTrace();

		} catch (JSONException e) {

			e.printStackTrace();

		}

		// Any caught exception leaves result null, and getQRVisitorResult still runs with it.
		return null;

	}

	@Override
	protected Void doInBackground(Void... params) {

		return sendRequest();

	}

	protected void onPostExecute(Void params) {

		callback.getQRVisitorResult(result);

	}

}
