/*
 * Sends a scanned QR code token to the ScanLogisticFacility endpoint on a background thread and
 * returns the parsed reply to a message-details callback on the UI thread.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.events.GMSUserGetMessageDetailsResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogisticFacilityScanner extends AsyncTask<Void, Void, Void> {

	private GMSUserGetMessageDetailsResult callback;
	private JSONObject result;
	private String qrCodeToken;


	public LogisticFacilityScanner(String qrCodeToken,
			GMSUserGetMessageDetailsResult callback) {

		this.callback = callback;
		this.qrCodeToken = qrCodeToken;

	}

	private Void sendRequest() {

		try {

			JSONParser jParser = new JSONParser();

			JSONObject params = new JSONObject();
			// The token is the only parameter, and no UserId is added, so the current user is
			// never read.
			params.put("QrCodeToken", qrCodeToken);

			String url = GMSApplication.ServerURL + "/ScanLogisticFacility";
			String method = "POST";

			result = jParser.makeHttpRequest(url, method, params);

		} catch (IOException e) {

			e.printStackTrace();

		} catch (JSONException e) {

			e.printStackTrace();

		}

		// An IOException or JSONException leaves result null for getMessageDetailsResult.
		return null;

	}

	@Override
	protected Void doInBackground(Void... params) {

		return sendRequest();

	}

	protected void onPostExecute(Void params) {

		callback.getMessageDetailsResult(result);

	}

}
