/*
 * Retrieves the edifications of a given organization by posting its link and the device language
 * to GetOrganizationEdifications with makeHttpRequest2, then passes the parsed reply to
 * getMessagesResult once the background step returns.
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

public final class GetOrganizationEdificationsTask extends
		AsyncTask<Void, Void, Void> {
	private GMSUserGetMessagesResult callback;
	private JSONObject result;
	/**
	 * Supplied by the caller rather than read from GMSUser.
	 */
	private String organizationLink;

	public GetOrganizationEdificationsTask(String organizationLink,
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
			// Default-locale language, e.g. "fr" on a French-language device, read when the task
			// runs.
			json.put("Language", Locale.getDefault().getLanguage());
			result = jsonParser.makeHttpRequest2(
					GMSApplication.ServerURL + "/GetOrganizationEdifications",
					"POST", json);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void nothing) {
		// Gets null when an exception was caught.
		callback.getMessagesResult(result);
	}
}
