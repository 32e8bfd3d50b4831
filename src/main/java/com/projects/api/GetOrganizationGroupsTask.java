/*
 * Queries a given organization's groups, posting the organization link and default-locale language
 * to GetOrganizationGroups through makeHttpRequest2 in the background and returning the parsed
 * reply via getMessagesResult.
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

public final class GetOrganizationGroupsTask extends AsyncTask<Void, Void, Void> {
	private GMSUserGetMessagesResult callback;
	private JSONObject result;
	private String organizationLink;
	
	public GetOrganizationGroupsTask(String organizationLink,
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
			// Language comes from the device default locale at run time, so changing the system
			// language changes the request, e.g. "de" for German.
			json.put("Language", Locale.getDefault().getLanguage());
			result = jsonParser.makeHttpRequest2(GMSApplication.ServerURL + "/GetOrganizationGroups", "POST", json);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	 @Override
    protected void onPostExecute(Void nothing) {
    	// Receives null after a caught exception.
    	callback.getMessagesResult(result);
    }
}
