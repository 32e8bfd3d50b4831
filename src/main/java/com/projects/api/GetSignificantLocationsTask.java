/*
 * Requests significant locations for an organization near a coordinate: the organization link,
 * latitude and longitude are posted to GetSignificantLocations via makeHttpRequest2, and the
 * parsed reply is passed to getVisitorsResult on the main thread.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.events.GMSUserGetVisitorsResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetSignificantLocationsTask extends
		AsyncTask<Void, Void, Void> {
	private GMSUserGetVisitorsResult callback;
	private JSONObject result;
	private double longitude, latitude;
	private String organizationLink;
	
	/**
	 * Longitude comes before latitude in the parameter list, so a caller passing (link, 48.8, 2.3,
	 * cb) sends latitude 2.3 and longitude 48.8.
	 */
	public GetSignificantLocationsTask(String organizationLink,
			double longitude, double latitude, GMSUserGetVisitorsResult callback) {
		this.callback = callback;
		this.latitude = latitude;
		this.organizationLink = organizationLink;
		this.longitude = longitude;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONParser jsonParser = new JSONParser();
			JSONObject json = new JSONObject();

			json.put("OrganizationLink", organizationLink);
			// These keys are lowercase, unlike the capitalized OrganizationLink key in the same
			// body.
			json.put("latitude", latitude);
			json.put("longitude", longitude);
			result = jsonParser.makeHttpRequest2(GMSApplication.ServerURL + "/GetSignificantLocations", "POST", json);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

    @Override
    protected void onPostExecute(Void nothing) {
    	callback.getVisitorsResult(result);
    }
}
