/*
 * Fetches the remote dial numbers of a given organization by posting only its link to
 * GetOrganizationRemoteDialNums with makeHttpRequest2, then delivers the reply through
 * getVisitorsResult on the main thread.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.events.GMSUserGetVisitorsResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetOrganizationRemoteDialNumsTask extends AsyncTask<Void, Void, Void> {
	private GMSUserGetVisitorsResult callback;
	private JSONObject result;
	private String organizationLink;
	
	public GetOrganizationRemoteDialNumsTask(String organizationLink,
			GMSUserGetVisitorsResult callback) {
		this.callback = callback;
		this.organizationLink = organizationLink;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONParser jsonParser = new JSONParser();
			JSONObject json = new JSONObject();

			// No language or user field is sent; the body holds this single key.
			json.put("OrganizationLink", organizationLink);
			result = jsonParser.makeHttpRequest2(GMSApplication.ServerURL + "/GetOrganizationRemoteDialNums", "POST", json);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
    protected void onPostExecute(Void nothing) {
    	// result is still null if an IOException or JSONException was caught in the background.
    	callback.getVisitorsResult(result);
    }
}
