/*
 * Fetches preset report categories for the signed-in user's organization, reading its
 * OrganizationLink from the current GMSUser and posting it to GetPresetReportCategories through
 * makeHttpRequest2, with the reply handed to getMessagesResult.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserGetMessagesResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetPresetReportCategoriesTask extends
		AsyncTask<Void, Void, Void> {
	private GMSUserGetMessagesResult callback;
	private JSONObject result;
	
	public GetPresetReportCategoriesTask(
			GMSUserGetMessagesResult callback) {
		this.callback = callback;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONParser jsonParser = new JSONParser();
			GMSUser gmsUser = GMSUser.getCurrentUser();
			JSONObject json = new JSONObject();

			// Read at execution time from the current user, so the constructor needs only the
			// callback.
			json.put("OrganizationLink", gmsUser.getString("OrganizationLink"));
			result = jsonParser.makeHttpRequest2(GMSApplication.ServerURL + "/GetPresetReportCategories", "POST", json);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

    @Override
    protected void onPostExecute(Void nothing) {
    	// Gets null if the lookup or request threw.
    	callback.getMessagesResult(result);
    }
}
