/*
 * Looks up one operational order by its numeric id, posting the id and device language to
 * GetOrderOperational with makeHttpRequest, and hands the parsed reply to getMessageDetailsResult
 * after the background work ends.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.events.GMSUserGetMessageDetailsResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetOrderOperationalTask extends AsyncTask<Void, Void, Void> {
	private GMSUserGetMessageDetailsResult callback;
	private JSONObject result;
	/**
	 * Sent as a JSON number, not a string; any int, including zero or negatives, is passed through
	 * unchanged.
	 */
	private int orderOperationId;
	
	public GetOrderOperationalTask(int orderOperationId,
			GMSUserGetMessageDetailsResult callback) {
		this.callback = callback;
		this.orderOperationId = orderOperationId;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONParser jsonParser = new JSONParser();
			JSONObject json = new JSONObject();
			
			json.put("Language", Locale.getDefault().getLanguage());
			json.put("OrderOperationId", orderOperationId);
			result = jsonParser.makeHttpRequest(GMSApplication.ServerURL + "/GetOrderOperational", "POST", json);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

    @Override
    protected void onPostExecute(Void nothing) {
    	// Receives null when an IOException or JSONException was caught.
    	callback.getMessageDetailsResult(result);
    }
}
