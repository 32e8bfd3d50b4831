/*
 * Fetches the queries for one preset report by posting its id to GetPresetReportQueries with
 * makeHttpRequest2 in the background, then passes the parsed reply to getMessagesResult on the
 * main thread.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.events.GMSUserGetMessagesResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetPresetReportQueriesTask extends AsyncTask<Void, Void, Void> {
	private GMSUserGetMessagesResult callback;
	private JSONObject result;
	/**
	 * Sent as a JSON string exactly as given; a null id leaves the key out of the body, since
	 * JSONObject.put removes a key whose value is null.
	 */
	private String presetReportId;
	
	public GetPresetReportQueriesTask(String presetReportId,
			GMSUserGetMessagesResult callback) {
		this.callback = callback;
		this.presetReportId = presetReportId;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONParser jsonParser = new JSONParser();
			JSONObject json = new JSONObject();
			
			json.put("PresetReportId", presetReportId);
			result = jsonParser.makeHttpRequest2(GMSApplication.ServerURL + "/GetPresetReportQueries", "POST", json);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

    @Override
    protected void onPostExecute(Void nothing) {
    	// null here means the request threw.
    	callback.getMessagesResult(result);
    }
}
