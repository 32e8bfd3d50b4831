/*
 * Fetches the appointments of a given user by posting the user id to GetUserAppointments through
 * makeHttpRequest2 on a worker thread and returning the parsed reply via getVisitorsResult.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.events.GMSUserGetVisitorsResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetUserAppointmentsTask extends AsyncTask<Void, Void, Void> {
	private GMSUserGetVisitorsResult callback;
	private JSONObject result;
	/**
	 * Supplied by the caller rather than read from the current user.
	 */
	private String userId;
	
	public GetUserAppointmentsTask(String userId,
			GMSUserGetVisitorsResult callback) {
		this.callback = callback;
		this.userId = userId;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONParser jsonParser = new JSONParser();
			JSONObject json = new JSONObject();

			json.put("UserId", userId);
			result = jsonParser.makeHttpRequest2(GMSApplication.ServerURL + "/GetUserAppointments", "POST", json);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

    @Override
    protected void onPostExecute(Void nothing) {
    	// Runs on the main thread; result is null if an IOException or JSONException was caught.
    	callback.getVisitorsResult(result);
    }
}
