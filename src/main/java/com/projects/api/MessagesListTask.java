/*
 * Requests one page of a user's incoming messages off the UI thread. The background step posts the
 * user id, the start index and the record count as JSON and keeps the reply. The UI-thread step
 * then passes that reply to the messages callback.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.events.GMSUserGetMessagesResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessagesListTask extends AsyncTask<Object, Void, Void> {

	private GMSUserGetMessagesResult callback;
	private JSONObject response;
	private String userId;
	private int startIndex;
	private int numberOfRecords;

	public MessagesListTask(String userId, int startIndex, int numberOfRecords, int currentCat, GMSUserGetMessagesResult callback) {


		this.callback = callback;
		this.userId = userId;
		this.startIndex = startIndex;
		this.numberOfRecords = numberOfRecords;

	}


	@Override
	protected final Void doInBackground(Object... params) {
		return fetchMessages();
	}


	@Override
	protected final void onPostExecute(Void result) {
		this.callback.getMessagesResult(this.response);
	}
	
	private Void fetchMessages() {
		try {
			
			JSONParser jParser = new JSONParser();
			
			JSONObject json = new JSONObject();

			json.put("UserId", userId);
			// The start index and record count are sent unchanged, e.g. 20 and 10 ask for ten
			// records from index 20.
			json.put("StartIndex", startIndex);
			json.put("NoOfRecords", numberOfRecords);
			
			// Calls makeHttpRequest2, not the makeHttpRequest used by the other tasks. The
			// response is still null if this throws.
			this.response = jParser.makeHttpRequest2(GMSApplication.ServerURL + "/GetIncomingMessages", "POST", json);
				

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}

}
