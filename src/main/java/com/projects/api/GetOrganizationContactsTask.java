/*
 * Fetches one page of the current organization's contacts: the OrganizationLink of the signed-in
 * user plus a start index and record count are posted to GetOrganizationContacts via
 * makeHttpRequest2, and the reply goes to getMessagesResult on the main thread.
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

public final class GetOrganizationContactsTask extends AsyncTask<Void, Void, Void> {
	private GMSUserGetMessagesResult callback;
	private JSONObject result;
	/**
	 * Paging values are passed through as is; startIndex 20 with noOfRecords 10 puts
	 * "StartIndex":20 and "NoOfRecords":10 in the body.
	 */
	private int startIndex, noOfRecords;
	
	public GetOrganizationContactsTask(int startIndex, int noOfRecords,
			GMSUserGetMessagesResult callback) {
		this.callback = callback;
		this.startIndex = startIndex;
		this.noOfRecords = noOfRecords;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONParser jsonParser = new JSONParser();
			JSONObject json = new JSONObject();

			json.put("OrganizationLink", GMSUser.getCurrentUser()
					.getString("OrganizationLink"));
			json.put("StartIndex", startIndex);
			json.put("NoOfRecords", noOfRecords);
			result = jsonParser.makeHttpRequest2(GMSApplication.ServerURL + "/GetOrganizationContacts", "POST", json);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

    @Override
    protected void onPostExecute(Void nothing) {
    	// result is null if building or sending the request threw.
    	callback.getMessagesResult(result);
    }
}
