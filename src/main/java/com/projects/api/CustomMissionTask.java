/*
 * Fetches one custom mission without blocking the UI thread. The background step posts the mission
 * id and the current user's id as JSON to the GetCustomMission endpoint and stores the reply in a
 * field. The UI-thread step then passes that stored reply to the callback.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserGetMessageDetailsResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class CustomMissionTask extends AsyncTask<Object, Void, Void> {

	private GMSUserGetMessageDetailsResult callback;
	private JSONObject response;
	private String customMissionId;

	public CustomMissionTask(String customMissionId, GMSUserGetMessageDetailsResult callback) {


		this.callback = callback;
		this.customMissionId = customMissionId;

	}


	@Override
	protected final Void doInBackground(Object... params) {
		return fetchCustomMission();
	}


	@Override
	protected final void onPostExecute(Void result) {
		// Runs on the UI thread after doInBackground. The response stays null if building the
		// request or the call threw, so the callback must handle null.
		this.callback.getMessageDetailsResult(this.response);
	}
	
	private Void fetchCustomMission() {
		try {
			
			JSONParser jParser = new JSONParser();
			
			JSONObject json = new JSONObject();

			json.put("CustomMissionId", customMissionId);
			json.put("UserId", GMSUser.getCurrentUser().getString("UserId"));
			
			this.response = jParser.makeHttpRequest(GMSApplication.ServerURL + "/GetCustomMission", "POST", json);
			

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}

}
