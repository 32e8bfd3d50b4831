/*
 * Reports an alarm of a given kind to the SendAlarm endpoint, with the current user's id, the
 * device type, the language and the position, on a background thread, and passes the JSON reply to
 * the callback on the UI thread. The constructor only stores the inputs, and the request is built
 * and sent when the task is executed.
 */
package com.projects.api;

import android.location.Location;
import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserPushResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlarmSender extends AsyncTask<Void, Void, Void> {

	private GMSUserPushResult callback;
	private JSONObject result;
	private Location location;
	private String deviceTypeId;
	private AlarmType alarmType;


	public AlarmSender(AlarmType alarmType, Location location,
			String deviceTypeId, GMSUserPushResult callback) {

		this.callback = callback;
		this.location = location;
		this.alarmType = alarmType;
		this.deviceTypeId = deviceTypeId;

	}

	private Void sendRequest() {

		try {

			JSONParser jParser = new JSONParser();

			GMSUser user = GMSUser.getCurrentUser();
			JSONObject params = new JSONObject();

			params.put("UserId", user.getString("UserId"));
			// The enum's integer code is sent, not its name, so Gyro goes out as 3.
			params.put("AlarmType", alarmType.getValue());
			params.put("DeviceTypeId", this.deviceTypeId);
			params.put("Language", Locale.getDefault().getLanguage());

			if (location != null) {

				// A fix is sent as decimal strings, so 31.25 becomes "31.25"; with no location
				// both keys carry the number 0.
				params.put("latitude", Double.toString(location.getLatitude()));
				params.put("longitude",
						Double.toString(location.getLongitude()));

			} else {

				params.put("latitude", 0);
				params.put("longitude", 0);

			}

			String url = GMSApplication.ServerURL + "/SendAlarm";
			String method = "POST";

			result = jParser.makeHttpRequest(url, method, params);

		} catch (IOException e) {

			e.printStackTrace();

		} catch (JSONException e) {

			e.printStackTrace();

		}

		// On IOException or JSONException result stays null, and pushResult gets null.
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
