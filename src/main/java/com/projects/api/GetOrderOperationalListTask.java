/*
 * Requests the operational order list for the signed-in user's organization, sending its
 * OrganizationLink and the device language to GetOrderOperationalList through makeHttpRequest2,
 * and returns the reply to getMessagesResult on the main thread.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserGetMessagesResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetOrderOperationalListTask extends AsyncTask<Void, Void, Void> {
	private GMSUserGetMessagesResult callback;
	private JSONObject result;
	
	public GetOrderOperationalListTask(GMSUserGetMessagesResult callback) {
		this.callback = callback;	
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONParser jsonParser = new JSONParser();
			JSONObject json = new JSONObject();
			
			json.put("OrganizationLink", GMSUser.getCurrentUser().getString("OrganizationLink"));
			// getLanguage gives the lowercase language code of the default locale, for example
			// "en" on an English device.
			json.put("Language", Locale.getDefault().getLanguage());
			result = jsonParser.makeHttpRequest2(GMSApplication.ServerURL + "/GetOrderOperationalList", "POST", json);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

    @Override
    protected void onPostExecute(Void nothing) {
    	// result is null if an exception was caught.
    	callback.getMessagesResult(result);
    }
}
