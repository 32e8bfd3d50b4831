/*
 * Posts a scanned visitor token together with the current user's UserId to the
 * GetAppointmentDetails endpoint off the main thread, keeps the parsed response in result, and
 * passes it to the callback's getQRVisitorResult once the work finishes.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserGetQRVisitorResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetAppointmentDetailsTask extends
		AsyncTask<Void, Void, Void> {
	private GMSUserGetQRVisitorResult callback;
	private JSONObject result;
	private String visitorScanToken;
	
	public GetAppointmentDetailsTask(String visitorScanToken,
			GMSUserGetQRVisitorResult callback) {
		this.callback = callback;
		this.visitorScanToken = visitorScanToken;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONParser jsonParser = new JSONParser();
			GMSUser gmsUser = GMSUser.getCurrentUser();
			JSONObject json = new JSONObject();

			json.put("VisitorScanToken", visitorScanToken);
			// UserId is looked up when the task runs, not when it is constructed.
			json.put("UserId", gmsUser.getString("UserId"));
			result = jsonParser.makeHttpRequest(GMSApplication.ServerURL + "/GetAppointmentDetails", "POST", json);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

    @Override
    protected void onPostExecute(Void nothing) {
    	// Runs on the main thread; result is null here if either exception was caught in
    	// doInBackground.
    	callback.getQRVisitorResult(result);
    }
}
