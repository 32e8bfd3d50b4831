/*
 * Sends a batch of stored positions for the current user to the SendGuardLocation endpoint on a
 * background thread and hands the JSON reply to the push callback on the UI thread.
 * GuardLocationSender posts single positions to the same endpoint.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserPushResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GuardLocationBatchSender extends
		AsyncTask<Void, Void, Void> {

	private GMSUserPushResult callback;
	private JSONObject result;
	private JSONArray locations;


	public GuardLocationBatchSender(JSONArray locations,
			GMSUserPushResult callback) {

		this.callback = callback;
		this.locations = locations;

	}

	private Void sendRequest() {

		try {

			JSONParser jParser = new JSONParser();

			GMSUser user = GMSUser.getCurrentUser();
			JSONObject params = new JSONObject();

			params.put("UserId", user.getString("UserId"));

			// With a null array the locs key is left out, and only UserId is sent.
			if (locations != null) {

				params.put("locs", locations);

			}

			String url = GMSApplication.ServerURL + "/SendGuardLocation";
			String method = "POST";

			result = jParser.makeHttpRequest(url, method, params);

		} catch (IOException e) {

			e.printStackTrace();

		} catch (JSONException e) {

			e.printStackTrace();

		}

		// Failures leave result null, and pushResult then receives that null.
		return null;

	}

	@Override
	protected Void doInBackground(Void... params) {

		return sendRequest();

	}

	protected void onPostExecute(Void params) {

		callback.pushResult(result);

	}

}
