/*
 * Posts an organization link to GMSApplication.ApiLookupURL off the UI thread and hands the JSON
 * reply to a GMSUserEnabledResult callback. doInBackground runs sendRequest, which stores the
 * reply in the response field, and onPostExecute then reads that field on the UI thread.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.events.GMSUserEnabledResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiUrlFetcher extends AsyncTask {

	private GMSUserEnabledResult callback;
	private String organizationLink;
	private JSONObject response;

	public ApiUrlFetcher(String organizationLink,
			GMSUserEnabledResult callback) {

		this.callback = callback;
		this.organizationLink = organizationLink;

	}

	private Void sendRequest() {
		try {
			// build the request
			JSONParser serviceClient = new JSONParser();
			JSONObject json = new JSONObject();
			json.put("OrganizationLink", organizationLink);

			// If building the body or the request throws, response stays null and onPostExecute
			// passes that null to the callback.
			response = serviceClient.makeHttpRequest(GMSApplication.ApiLookupURL, "POST", json);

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
		callback.userEnabledResult(response);
	}

}
