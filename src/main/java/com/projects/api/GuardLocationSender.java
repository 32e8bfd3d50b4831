/*
 * Posts one position of the current user to the SendGuardLocation endpoint on a background thread
 * and hands the JSON reply to the push callback on the UI thread. It shares the endpoint with
 * GuardLocationBatchSender, which sends a locs array instead of latitude and longitude.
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

public final class GuardLocationSender extends AsyncTask<Void, Void, Void> {

	private GMSUserPushResult callback;
	private JSONObject result;
	private Location location;


	public GuardLocationSender(Location location, GMSUserPushResult callback) {

		this.callback = callback;
		this.location = location;

	}

	private Void sendRequest() {

		try {

			JSONParser jParser = new JSONParser();

			GMSUser user = GMSUser.getCurrentUser();
			JSONObject params = new JSONObject();

			params.put("UserId", user.getString("UserId"));

			if (location != null) {

				// A fix is sent as decimal strings, so latitude 52.5 becomes "52.5"; with no fix
				// both keys hold the number 0.
				params.put("latitude", Double.toString(location.getLatitude()));
				params.put("longitude",
						Double.toString(location.getLongitude()));

			} else {

				params.put("latitude", 0);
				params.put("longitude", 0);

			}

			String url = GMSApplication.ServerURL + "/SendGuardLocation";
			String method = "POST";

			result = jParser.makeHttpRequest(url, method, params);

		} catch (IOException e) {

			e.printStackTrace();

		} catch (JSONException e) {

			e.printStackTrace();

		}

		// On any caught exception result stays null, and the callback gets null.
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
