/*
 * Fetches one page of messages sent by a given user, posting the user id, start index and record
 * count to GetSentMessages via makeHttpRequest2 and returning the reply through getMessagesResult
 * on the main thread.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.events.GMSUserGetMessagesResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetSentMessagesTask extends AsyncTask<Void, Void, Void> {
	private GMSUserGetMessagesResult callback;
	private JSONObject result;
	/**
	 * Given by the caller instead of read from the current user, so whatever id is passed in is
	 * sent.
	 */
	private String userId;
	/**
	 * Passed through as JSON numbers; for example 0 and 25 produce "StartIndex":0 and
	 * "NoOfRecords":25.
	 */
	private int startIndex, noOfRecords;
	
	public GetSentMessagesTask(String userId, int startIndex, int noOfRecords,
			GMSUserGetMessagesResult callback) {
		this.callback = callback;
		this.userId = userId;
		this.startIndex = startIndex;
		this.noOfRecords = noOfRecords;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONParser jsonParser = new JSONParser();
			JSONObject json = new JSONObject();

			json.put("UserId", userId);
			json.put("StartIndex", startIndex);
			json.put("NoOfRecords", noOfRecords);
			result = jsonParser.makeHttpRequest2(GMSApplication.ServerURL + "/GetSentMessages", "POST", json);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

    @Override
    protected void onPostExecute(Void nothing) {
    	callback.getMessagesResult(result);
    }
}
