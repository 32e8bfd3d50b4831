/*
 * Loads the details of one message off the UI thread. The background step posts the message id and
 * the current user's id, choosing the endpoint by the incoming flag, and stores the reply. The
 * UI-thread step then gives that reply to the callback, or null if the request threw.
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

public final class MessageDetailsTask extends AsyncTask<Object, Void, Void> {

	private GMSUserGetMessageDetailsResult callback;
	private JSONObject response;
	private String messageId;
	private boolean incoming;

	public MessageDetailsTask(String messageId, boolean incoming, GMSUserGetMessageDetailsResult callback) {

		this.callback = callback;
		this.messageId = messageId;
		this.incoming = incoming;

	}


	@Override
	protected final Void doInBackground(Object... params) {
		return fetchMessageDetails();
	}


	@Override
	protected final void onPostExecute(Void result) {
		this.callback.getMessageDetailsResult(this.response);
	}
	
	private Void fetchMessageDetails() {
		try {
			
			JSONParser jParser = new JSONParser();
			
			JSONObject json = new JSONObject();

			json.put("MessageId", messageId);
			// Reads the signed-in user's id at run time, so a user must be logged in before
			// execute is called.
			json.put("UserId", GMSUser.getCurrentUser().getString("UserId"));
			
			// Both branches send the same body; true asks GetIncomingMessageDetails, false asks
			// GetSentMessagesDetails.
			if (this.incoming) {
				this.response = jParser.makeHttpRequest(GMSApplication.ServerURL + "/GetIncomingMessageDetails", "POST", json);
			} else {
				this.response = jParser.makeHttpRequest(GMSApplication.ServerURL + "/GetSentMessagesDetails", "POST", json);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}

}
