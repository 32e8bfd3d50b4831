/*
 * Posts the current user's id, an alarm id and the device language to the GetAlarmDetails endpoint
 * on a background thread, then hands the parsed JSON reply to the callback on the UI thread.
 * sendRequest builds the request inside doInBackground and stores the reply in result, which
 * onPostExecute reads afterwards.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserGetMessageDetailsResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlarmDetailsFetcher extends AsyncTask<Void, Void, Void> {

	private GMSUserGetMessageDetailsResult callback;
	private JSONObject result;
	private String alarmId;


	public AlarmDetailsFetcher(String alarmId,
			GMSUserGetMessageDetailsResult callback) {

		this.callback = callback;
		this.alarmId = alarmId;

	}

	private Void sendRequest() {

		try {

			GMSUser user = GMSUser.getCurrentUser();

			JSONParser jParser = new JSONParser();

			JSONObject params = new JSONObject();

			params.put("UserId", user.getString("UserId"));
			params.put("AlarmId", this.alarmId);
			// Only the language code is sent, so a device locale of en_US sends "en", without the
			// region.
			params.put("Language", Locale.getDefault().getLanguage());

			String url = GMSApplication.ServerURL + "/GetAlarmDetails";
			String method = "POST";

			result = jParser.makeHttpRequest(url, method, params);

		} catch (IOException e) {

			e.printStackTrace();

		} catch (JSONException e) {

			e.printStackTrace();

		}

		// Any exception caught above leaves result null, and the callback still receives that
		// null.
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
