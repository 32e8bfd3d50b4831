/*
 * Posts a logistic mission id with a remark and the current user's id to the
 * ResolveLogisticMission endpoint on a background thread, then hands the parsed reply to a
 * message-details callback on the UI thread.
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

public final class LogisticMissionResolver extends AsyncTask<Void, Void, Void> {

	private GMSUserGetMessageDetailsResult callback;
	private JSONObject result;
	private int missionId;
	private String remark;


	public LogisticMissionResolver(int missionId, String remark,
			GMSUserGetMessageDetailsResult callback) {

		this.callback = callback;
		this.missionId = missionId;
		this.remark = remark;

	}

	private Void sendRequest() {

		try {

			JSONParser jParser = new JSONParser();

			JSONObject params = new JSONObject();

			params.put("UserId", GMSUser.getCurrentUser().getString("UserId"));
			// The id goes out as a JSON number, so 17 is sent as 17 and not as "17".
			params.put("LogisticMissionId", missionId);
			// A null remark leaves the Remark key out, because JSONObject.put with a null value
			// removes the mapping.
			params.put("Remark", remark);

			String url = GMSApplication.ServerURL + "/ResolveLogisticMission";
			String method = "POST";

			result = jParser.makeHttpRequest(url, method, params);

		} catch (IOException e) {

			e.printStackTrace();

		} catch (JSONException e) {

			e.printStackTrace();

		}

		// Any caught exception leaves result null for the callback.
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
