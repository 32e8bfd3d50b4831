/*
 * Queries a given organization's facilities: the caller's organization link and the device
 * language are posted to GetOrganizationFacilities through makeHttpRequest2 on a worker thread,
 * and the parsed reply reaches getMessagesResult on the main thread.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.events.GMSUserGetMessagesResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetOrganizationFacilitiesTask extends AsyncTask<Void, Void, Void> {
	private GMSUserGetMessagesResult callback;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask orders the two, so no extra
	 * synchronization is used.
	 */
	private JSONObject result;
	private String organizationLink;
	
	public GetOrganizationFacilitiesTask(String organizationLink,
			GMSUserGetMessagesResult callback) {
		this.callback = callback;
		this.organizationLink = organizationLink;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONParser jsonParser = new JSONParser();
			JSONObject json = new JSONObject();
			
			json.put("OrganizationLink", organizationLink);
			json.put("Language", Locale.getDefault().getLanguage());
			result = jsonParser.makeHttpRequest2(GMSApplication.ServerURL + "/GetOrganizationFacilities", "POST", json);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

    @Override
    protected void onPostExecute(Void nothing) {
    	// null here means the request or JSON building threw.
    	callback.getMessagesResult(result);
    }
}
