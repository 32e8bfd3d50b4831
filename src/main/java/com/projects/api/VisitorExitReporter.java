/*
 * Posts a scanned visitor token and the current user's id to the ReportVisitorExit endpoint on a
 * background thread and delivers the parsed reply to a QR-visitor callback on the UI thread.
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

public final class VisitorExitReporter extends AsyncTask<Void, Void, Void> {

	private GMSUserGetQRVisitorResult callback;
	private JSONObject result;
	private String visitorScanToken;


	public VisitorExitReporter(String visitorScanToken,
			GMSUserGetQRVisitorResult callback) {

		this.callback = callback;
		this.visitorScanToken = visitorScanToken;

	}

	private Void sendRequest() {

		try {

			JSONParser jParser = new JSONParser();

			GMSUser user = GMSUser.getCurrentUser();
			JSONObject params = new JSONObject();

			// Exit is keyed by the scanned token, while VisitorEntranceReporter keys entrance by
			// appointment id.
			params.put("VisitorScanToken", this.visitorScanToken);
			params.put("UserId", user.getString("UserId"));

			String url = GMSApplication.ServerURL + "/ReportVisitorExit";
			String method = "POST";

			result = jParser.makeHttpRequest(url, method, params);

		} catch (IOException e) {

			e.printStackTrace();

		} catch (JSONException e) {

			e.printStackTrace();

		}

		// On failure result stays null, and the callback receives null.
		return null;

	}

	@Override
	protected Void doInBackground(Void... params) {

		return sendRequest();

	}

	protected void onPostExecute(Void params) {

		callback.getQRVisitorResult(result);

	}

}
