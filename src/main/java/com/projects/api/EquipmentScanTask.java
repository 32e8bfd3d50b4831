/*
 * Looks up managed equipment from a scanned token without blocking the UI thread. The background
 * step posts the token alone as JSON to the GetManagedEquipmnetDetails endpoint and keeps the
 * reply in a field. The UI-thread step hands that reply to the QR visitor callback.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.events.GMSUserGetQRVisitorResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class EquipmentScanTask extends AsyncTask<Object, Void, Void> {

	private GMSUserGetQRVisitorResult callback;
	private JSONObject response;
	private String equipmentScanToken;

	public EquipmentScanTask(String equipmentScanToken, GMSUserGetQRVisitorResult callback) {


		this.callback = callback;
		this.equipmentScanToken = equipmentScanToken;

	}


	@Override
	protected final Void doInBackground(Object... params) {
		return fetchEquipmentDetails();
	}


	@Override
	protected final void onPostExecute(Void result) {
		// The response is null when the request threw, so the callback receives null in that case.
		this.callback.getQRVisitorResult(this.response);
	}
	
	private Void fetchEquipmentDetails() {
		try {
			
			JSONParser jParser = new JSONParser();
			
			JSONObject json = new JSONObject();

			json.put("EquipmentScanToken", equipmentScanToken);
			
			this.response = jParser.makeHttpRequest(GMSApplication.ServerURL + "/GetManagedEquipmnetDetails", "POST", json);
			

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}

}
