/*
 * Looks up one appointment by id for the current user through the GetAppointmentDetailsById
 * endpoint on a background thread. The parsed reply is kept in result and delivered to a
 * QR-visitor callback on the UI thread.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserGetQRVisitorResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppointmentDetailsFetcher extends
		AsyncTask<Void, Void, Void> {

	private GMSUserGetQRVisitorResult callback;
	private JSONObject result;
	private String appointmentId;


	public AppointmentDetailsFetcher(String appointmentId,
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

			String url = GMSApplication.ServerURL
					+ "/GetAppointmentDetailsById";
			String method = "POST";

			result = jParser.makeHttpRequest(url, method, params);

		} catch (IOException e) {

			e.printStackTrace();

		} catch (JSONException e) {

			e.printStackTrace();

		}

		// If building or sending the request throws, result stays null and getQRVisitorResult
		// receives null.
		return null;

	}

	@Override
	protected Void doInBackground(Void... params) {

		return sendRequest();

	}

	/**
	 * Runs on the UI thread after doInBackground returns, so the callback can update views
	 * directly.
	 */
	protected void onPostExecute(Void params) {

		callback.getQRVisitorResult(result);

	}

}
