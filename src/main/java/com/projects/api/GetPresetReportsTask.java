/*
 * Lists the preset reports in one category: the category id is posted to GetPresetReports through
 * makeHttpRequest2 on a worker thread and the reply is delivered to getMessagesResult when the
 * task finishes.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.events.GMSUserGetMessagesResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetPresetReportsTask extends AsyncTask<Void, Void, Void> {
	private GMSUserGetMessagesResult callback;
	private JSONObject result;
	/**
	 * Taken from the caller; nothing about the current user is added to the body.
	 */
	private String presetReportCategoryId;
	
	public GetPresetReportsTask(String presetReportCategoryId,
			GMSUserGetMessagesResult callback) {
		this.callback = callback;
		this.presetReportCategoryId = presetReportCategoryId;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONParser jsonParser = new JSONParser();
			JSONObject json = new JSONObject();
			
			json.put("PresetReportCategoryId", presetReportCategoryId);
			result = jsonParser.makeHttpRequest2(GMSApplication.ServerURL + "/GetPresetReports", "POST", json);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

    @Override
    protected void onPostExecute(Void nothing) {
    	// Gets null if an IOException or JSONException was caught.
    	callback.getMessagesResult(result);
    }
}
