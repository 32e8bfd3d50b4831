/*
 * Reports a scanned QR token, together with the device position and the current user's id, to the
 * ReportScanPoint endpoint on a background thread, and passes the JSON reply to the push callback
 * on the UI thread.
 */
package com.projects.api;

import android.location.Location;
import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserPushResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScanPointReporter extends AsyncTask<Void, Void, Void> {

	private GMSUserPushResult callback;
	private JSONObject result;
	private Location location;
	private String qrToken;


	public ScanPointReporter(String qrToken, Location location,
			GMSUserPushResult callback) {

		this.callback = callback;
		this.location = location;
		this.qrToken = qrToken;

	}

	private Void sendRequest() {

		try {

			JSONParser jParser = new JSONParser();

			GMSUser user = GMSUser.getCurrentUser();
			JSONObject params = new JSONObject();

			params.put("UserId", user.getString("UserId"));
			// LogisticFacilityScanner sends QrCodeToken alone, but this request pairs the token
			// with UserId and a position.
			params.put("QrCodeToken", qrToken);

			if (location != null) {

				// A fix goes out as decimal strings, so longitude -0.125 becomes "-0.125"; a null
				// location sends the number 0 for both keys.
				params.put("latitude", Double.toString(location.getLatitude()));
				params.put("longitude",
						Double.toString(location.getLongitude()));

			} else {

				params.put("latitude", 0);
				params.put("longitude", 0);

			}

			String url = GMSApplication.ServerURL + "/ReportScanPoint";
			String method = "POST";

			result = jParser.makeHttpRequest(url, method, params);

		} catch (IOException e) {

			e.printStackTrace();

		} catch (JSONException e) {

			e.printStackTrace();

		}

		// Failures leave result null for the callback.
		return null;

	}

	@Override
	protected Void doInBackground(Void... params) {

		return sendRequest();

	}

	protected void onPostExecute(Void params) {

		callback.pushResult(result);

	}

}
