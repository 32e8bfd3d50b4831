/*
 * Loads the predefined messages of a given organization: its link and the device language go to
 * GetPredefinedMessages via makeHttpRequest2 on a worker thread, and the reply is passed to
 * getMessagesResult afterward.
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

public final class GetPredefinedMessagesTask extends AsyncTask<Void, Void, Void> {
	private GMSUserGetMessagesResult callback;
	/**
	 * Only assigned when makeHttpRequest2 returns without throwing.
	 */
	private JSONObject result;
	private String organizationLink;
	
	public GetPredefinedMessagesTask(String organizationLink,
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
			// Lowercase language code of the default locale, such as "es".
			json.put("Language", Locale.getDefault().getLanguage());
			result = jsonParser.makeHttpRequest2(GMSApplication.ServerURL + "/GetPredefinedMessages", "POST", json);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

    @Override
    protected void onPostExecute(Void nothing) {
    	// Runs on the main thread after doInBackground; a null result signals a caught failure.
    	callback.getMessagesResult(result);
    }
}
