/*
 * Posts a visitor invitation's details to ServerURL + /CreateOrUpdateVisitorInvitation in the
 * background and hands the reply to a GMSUserCreateUpdateVisitorResult callback. The constructor
 * copies its arguments into fields, sendRequest turns them into one JSON body with the default
 * locale's language added and stores the reply in response, and onPostExecute passes that field to
 * the callback on the UI thread. When building or sending throws, the callback receives null.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.events.GMSUserCreateUpdateVisitorResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class VisitorInvitationUpdater extends AsyncTask {

	private GMSUserCreateUpdateVisitorResult callback;
	private String appointmentId, hostUserId, meetingTitle, visitorName,
			startTime, endTime, visitorPhone, carPlate, idNumber, meetingNote,
			tagNo, email, destination;
	private int sensitiveAccess, edificationId;
	private JSONObject response;
	private Boolean carAllowed;

	public VisitorInvitationUpdater(String appointmentId, String hostUserId,
			String meetingTitle, String visitorName, String startTime,
			String endTime, String visitorPhone, String carPlate,
			String idNumber, String email, String destination,
			String meetingNote, int sensitiveAccess, String tagNo,
			Boolean homeSecEnabled, Boolean carAllowed, int edificationId,
			GMSUserCreateUpdateVisitorResult callback) {

		this.callback = callback;
		this.appointmentId = appointmentId;
		this.hostUserId = hostUserId;
		this.meetingTitle = meetingTitle;
		this.visitorName = visitorName;
		this.startTime = startTime;
		this.endTime = endTime;
		this.visitorPhone = visitorPhone;
		this.carPlate = carPlate;
		this.idNumber = idNumber;
		this.meetingNote = meetingNote;
		this.sensitiveAccess = sensitiveAccess;
		this.carAllowed = carAllowed;
		this.tagNo = tagNo;
		this.destination = destination;
		this.email = email;
		this.edificationId = edificationId;
	}

	private Void sendRequest() {
		try {
			// build the request
			JSONParser serviceClient = new JSONParser();
			JSONObject json = new JSONObject();
			// Each string field that is null is left out of the body, since JSONObject.put with a
			// null value removes the key.
			json.put("AppointmentId", appointmentId);
			json.put("HostUserId", hostUserId);
			json.put("MeetingTitle", meetingTitle);
			json.put("VisitorName", visitorName);
			json.put("StartTime", startTime);
			json.put("EndTime", endTime);
			json.put("VisitorCellPhone", visitorPhone);
			json.put("VisitorCarPlate", carPlate);
			json.put("VisitorIdNum", idNumber);
			json.put("MeetingNote", meetingNote);
			// sensitiveAccess is sent as a JSON number; the string fields go as strings.
			json.put("CanAccessSensativeAria", sensitiveAccess);
			json.put("TagNo", tagNo);
			json.put("VisitorEmail", email);
			json.put("VisitorDestination", destination);
			// carAllowed goes as a JSON boolean when set; a null Boolean drops isCarAllowed from
			// the body.
			json.put("isCarAllowed", carAllowed);
			// -1 marks no edification id: then EdifcationId is omitted, while e.g. 7 is sent as
			// EdifcationId 7.
			if (edificationId != -1)
				json.put("EdifcationId", edificationId);
			// The language code is taken from the default locale at send time, e.g. "en".
			json.put("Language", Locale.getDefault().getLanguage());

			// On an IOException or JSONException response is not assigned and stays null.
			response = serviceClient.makeHttpRequest(GMSApplication.ServerURL
					+ "/CreateOrUpdateVisitorInvitation", "POST", json);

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
		callback.createUpdateVisitorResult(response);
	}

}
