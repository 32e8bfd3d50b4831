/*
 * Sends an appointment id to the CancelVisitorInvitation endpoint on a background thread and hands
 * the parsed reply to a message-details callback on the UI thread.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.events.GMSUserGetMessageDetailsResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class VisitorInvitationCanceller extends
		AsyncTask<Void, Void, Void> {

	private GMSUserGetMessageDetailsResult callback;
	private JSONObject result;
	private String appointmentId;


	public VisitorInvitationCanceller(String appointmentId,
			GMSUserGetMessageDetailsResult callback) {

		this.callback = callback;
		this.appointmentId = appointmentId;

	}

	private Void sendRequest() {

		try {

			JSONParser jParser = new JSONParser();

			JSONObject params = new JSONObject();

			// Only the appointment id is sent, and no UserId is added, so GMSUser is not
			// consulted.
			params.put("AppointmentId", this.appointmentId);

			String url = GMSApplication.ServerURL
					+ "/CancelVisitorInvitation";
			String method = "POST";

			result = jParser.makeHttpRequest(url, method, params);

		} catch (IOException e) {

			e.printStackTrace();

		} catch (JSONException e) {

			e.printStackTrace();

		}

		// If put or the request throws, result stays null for getMessageDetailsResult.
		return null;

	}

	@Override
	protected Void doInBackground(Void... params) {

		return sendRequest();

	}

	protected void onPostExecute(Void params) {

		callback.getMessageDetailsResult(result);

	}

}
