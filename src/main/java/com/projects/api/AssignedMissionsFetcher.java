/*
 * Fetches the missions assigned to the current user from the GetAssignedMissions endpoint on a
 * background thread and returns the parsed reply to a messages callback on the UI thread.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserGetMessagesResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class AssignedMissionsFetcher extends AsyncTask<Void, Void, Void> {

	private GMSUserGetMessagesResult callback;
	private JSONObject result;


	public AssignedMissionsFetcher(GMSUserGetMessagesResult callback) {

		this.callback = callback;

	}

	private Void sendRequest() {

		try {

			JSONParser jParser = new JSONParser();

			JSONObject params = new JSONObject();
			params.put("UserId", GMSUser.getCurrentUser().getString("UserId"));
			// OnlyStarted is always sent as false, and no constructor argument can change it.
			params.put("OnlyStarted", false);

			String url = GMSApplication.ServerURL + "/GetAssignedMissions";
			String method = "POST";

			// This is the only task in this package that calls makeHttpRequest2 on the parser.
			result = jParser.makeHttpRequest2(url, method, params);

		} catch (IOException e) {

			e.printStackTrace();

		} catch (JSONException e) {

			e.printStackTrace();

		}

		// A thrown exception leaves result null for the callback.
		return null;

	}

	@Override
	protected Void doInBackground(Void... params) {

		return sendRequest();

	}

	protected void onPostExecute(Void params) {

		callback.getMessagesResult(result);

	}

}
