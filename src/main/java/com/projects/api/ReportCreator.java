/*
 * Creates a report on the server from a facility, inspection details, the questioned person and an
 * optional device location, off the UI thread. The constructor stores its arguments; sendRequest
 * adds the signed-in user's id and the coordinates, posts the JSON to ServerURL + /CreateReport
 * and keeps the reply in response; onPostExecute hands that reply, or null after a failure, to a
 * GMSUserPushResult callback.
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

public final class ReportCreator extends AsyncTask {

	private GMSUserPushResult callback;
	private String questionedName, questionedTz, facilityId, presetReportId,
			jobType, directorName, inspectionType;
	private int subjectType;
	private Location location;
	private JSONObject response;

	public ReportCreator(Location location, String facilityId,
			int subjectType, String questionedName, String questionedTz,
			String presetReportId, String directorName, String inspectionType,
			String jobType, GMSUserPushResult callback) {

		this.callback = callback;
		this.location = location;
		this.facilityId = facilityId;
		this.subjectType = subjectType;
		this.questionedName = questionedName;
		this.questionedTz = questionedTz;
		this.presetReportId = presetReportId;
		this.jobType = jobType;
		this.inspectionType = inspectionType;
		this.directorName = directorName;
	}

	private Void sendRequest() {
		try {
			// build the request
			JSONParser serviceClient = new JSONParser();
			GMSUser currentUser = GMSUser.getCurrentUser();
			JSONObject json = new JSONObject();
			// ReporterId comes from GMSUser.getCurrentUser when the task runs, not when it is
			// constructed, so a user must be signed in by then.
			json.put("ReporterId", currentUser.getString("UserId"));

			json.put("FacilityId", facilityId);

			// A null string argument drops its key here, since JSONObject.put with a null value
			// removes the entry.
			json.put("DirectorName", directorName);
			json.put("TypeOfInspection", inspectionType);
			json.put("TypeOfJob", jobType);
			// subjectType is sent as a JSON number, unlike the string fields around it.
			json.put("ReportSubjectType", subjectType);
			json.put("QuestionedName", questionedName);
			json.put("QuestionedTz", questionedTz);
			json.put("PresetReportId", presetReportId);
			// With a location, coordinates go as decimal strings, e.g. latitude 32.5 becomes
			// "32.5"; with none, both go as the number 0, so the value type differs between the
			// two cases.
			if (location != null) {
				json.put("Latitude", Double.toString(location.getLatitude()));
				json.put("Longitude", Double.toString(location.getLongitude()));
			} else {
				json.put("Latitude", 0);
				json.put("Longitude", 0);
			}
			// An IOException or JSONException leaves response null, and the callback is still
			// called with it.
			response = serviceClient.makeHttpRequest(GMSApplication.ServerURL
					+ "/CreateReport", "POST", json);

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
		callback.pushResult(response);
	}

}
