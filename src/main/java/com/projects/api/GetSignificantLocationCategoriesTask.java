/*
 * Fetches the significant location categories in the device's language, posting only the language
 * code to GetSignificantLocationCategories with makeHttpRequest2 and handing the reply to
 * getVisitorsResult once the background work ends.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.events.GMSUserGetVisitorsResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetSignificantLocationCategoriesTask extends
		AsyncTask<Void, Void, Void> {
	private GMSUserGetVisitorsResult callback;
	private JSONObject result;
	
	public GetSignificantLocationCategoriesTask(
			GMSUserGetVisitorsResult callback) {
		this.callback = callback;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONParser jsonParser = new JSONParser();
			JSONObject json = new JSONObject();
			
			// The only field in the body, e.g. "it" on an Italian-language device; no user or
			// organization is sent.
			json.put("Language", Locale.getDefault().getLanguage());
			result = jsonParser.makeHttpRequest2(GMSApplication.ServerURL + "/GetSignificantLocationCategories", "POST", json);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

    @Override
    protected void onPostExecute(Void nothing) {
    	// null if the request threw.
    	callback.getVisitorsResult(result);
    }
}
