/*
 * Posts a caller-built answers object, as is, as the body of a SendPresetReportAnswers request on
 * a background thread and passes the reply to the push callback on the UI thread.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.events.GMSUserPushResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONObject;

public final class PresetReportAnswersSender extends
		AsyncTask<Void, Void, Void> {

	private GMSUserPushResult callback;
	private JSONObject result;
	private JSONObject answers;


	public PresetReportAnswersSender(JSONObject answers,
			GMSUserPushResult callback) {

		this.callback = callback;
		this.answers = answers;

	}

	private Void sendRequest() {

		try {

			JSONParser jParser = new JSONParser();

			String url = GMSApplication.ServerURL + "/SendPresetReportAnswers";
			String method = "POST";

			// Nothing is added to answers here, not even UserId, so the caller supplies every
			// field that is sent.
			result = jParser.makeHttpRequest(url, method, answers);

		} catch (IOException e) {

			e.printStackTrace();

		}

		// An IOException leaves result null, and pushResult gets null.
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
