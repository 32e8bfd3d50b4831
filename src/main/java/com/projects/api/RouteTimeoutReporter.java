/*
 * Reports to the ReportScanPointRouteTimeOut endpoint, on a background thread, with only the
 * current user's id, then hands the JSON reply to the push callback on the UI thread.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserPushResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class RouteTimeoutReporter extends AsyncTask<Void, Void, Void> {

	private GMSUserPushResult callback;
	private JSONObject result;


	/**
	 * Takes no request data, and the user id is read from GMSUser when the task runs, not when it
	 * is built.
	 */
	public RouteTimeoutReporter(GMSUserPushResult callback) {

		this.callback = callback;

	}

	private Void sendRequest() {

		try {

			JSONParser jParser = new JSONParser();

			GMSUser user = GMSUser.getCurrentUser();
			JSONObject params = new JSONObject();

			params.put("UserId", user.getString("UserId"));

			String url = GMSApplication.ServerURL + "/ReportScanPointRouteTimeOut";
			String method = "POST";

			result = jParser.makeHttpRequest(url, method, params);

		} catch (IOException e) {

			e.printStackTrace();

		} catch (JSONException e) {

			e.printStackTrace();

		}

		// Any caught exception leaves result null for pushResult.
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
