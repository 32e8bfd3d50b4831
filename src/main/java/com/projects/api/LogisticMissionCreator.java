package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserPushResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to create a logistic mission in the current user's name. The callback receives
 * null if building or sending the request throws.
 */
public final class LogisticMissionCreator extends AsyncTask {

	private GMSUserPushResult callback;
	private String description, location, facilityId, groupId;
	private JSONObject response;

	public LogisticMissionCreator(String facilityId, String groupId,
			String description, String location,
			GMSUserPushResult callback) {

		this.callback = callback;
		this.facilityId = facilityId;
		this.groupId = groupId;
		this.description = description;
		this.location = location;

	}

	private Void sendRequest() {
		try {
			// build the request
			JSONParser serviceClient = new JSONParser();
			GMSUser currentUser = GMSUser.getCurrentUser();
			JSONObject json = new JSONObject();
			json.put("UserId", currentUser.getString("UserId"));

			json.put("GroupId", groupId);
			json.put("FacilityId", facilityId);

			// These key spellings are the exact names put on the wire, so keep them as written.
			json.put("IntervationLocation", location);
			json.put("IntervationDescription", description);

			response = serviceClient.makeHttpRequest(GMSApplication.ServerURL
					+ "/CreateLogisticMission", "POST", json);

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
		callback.pushResult(response);
	}

}
