/*
 * Sends the current user's UserId and a guard route id to the GetGuardRoutePointsWN endpoint on a
 * background thread, stores the parsed reply in result, and delivers it through
 * getMessageDetailsResult when the task completes.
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

public final class GetGuardRoutePointsTask extends AsyncTask<Void, Void, Void> {
	private GMSUserGetMessageDetailsResult callback;
	/**
	 * Set only when makeHttpRequest returns; a caught exception leaves it null.
	 */
	private JSONObject result;
	private String guardRouteId;
	
	public GetGuardRoutePointsTask(String guardRouteId,
			GMSUserGetMessageDetailsResult callback) {
		this.callback = callback;
		this.guardRouteId = guardRouteId;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			GMSUser gmsUser = GMSUser.getCurrentUser();
			JSONParser jsonParser = new JSONParser();
			JSONObject json = new JSONObject();
			
			json.put("UserId", gmsUser.getString("UserId"));
			json.put("GuardRouteId", guardRouteId);
			result = jsonParser.makeHttpRequest(GMSApplication.ServerURL + "/GetGuardRoutePointsWN", "POST", json);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

    @Override
    protected void onPostExecute(Void nothing) {
    	// Invoked on the main thread after doInBackground, so the callback gets either the
    	// response or null.
    	callback.getMessageDetailsResult(result);
    }
}
