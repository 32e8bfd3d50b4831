/*
 * Posts a JSON body with RemoteDialId and the current user's UserId to the server's
 * DialOrganizationRemoteDial endpoint on a background thread, then hands the parsed reply to the
 * callback. The two halves are linked only through the response field: doInBackground writes it,
 * and onPostExecute reads it afterwards on the main thread.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserGetMessageDetailsResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a remote dial id, together with the current user's id, to DialOrganizationRemoteDial and
 * returns the reply to the callback.
 */
public final class DialOrganizationRemoteDialTask extends AsyncTask {

	private GMSUserGetMessageDetailsResult callback;
	private int dialId;

	private JSONObject response;

	public DialOrganizationRemoteDialTask(int dialId, GMSUserGetMessageDetailsResult callback) {

		this.callback = callback;
		this.dialId = dialId;
		

	}

	/**
	 * Declared to return Void only so it can end with return null; its outcome is left in
	 * response.
	 */
	private Void sendRequest() {
		try {
			// build the request
			JSONParser serviceClient = new JSONParser();
			JSONObject json = new JSONObject();
			json.put("RemoteDialId", dialId);
			GMSUser currentUser = GMSUser.getCurrentUser();
			json.put("UserId", currentUser.getString("UserId"));
			// If the user lookup or the request throws a JSON or IO error, response stays null and
			// the callback receives null.
			response = serviceClient.makeHttpRequest(GMSApplication.ServerURL
					+ "/DialOrganizationRemoteDial", "POST", json);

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
		// Runs on the main thread after doInBackground returns, so the callback may update views
		// directly.
		callback.getMessageDetailsResult(response);
	}

}
