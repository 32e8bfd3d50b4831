/*
 * Sends a chat message for the signed-in user. One constructor builds a text message with an
 * optional image, location and group; the other builds an audio message with a voice file
 * reference. Both feed the same sendRequest, which posts to SendMessage in the background and
 * passes the reply to a send-message listener.
 */
package com.projects.api;

import android.location.Location;
import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserSendMessageResult;
import com.projects.gms.tools.JSONParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class SendMessageTask extends AsyncTask {
    private GMSUserSendMessageResult resultListener;
    private String messageText;
    private String imageReference;
    private int organizationGroupId;
    private Location location;
    private JSONObject response;
    private String voiceFileReference;

    @Override
    protected final Object doInBackground(Object... params) {
        return sendRequest();
    }

    @Override
    protected final void onPostExecute(Object result) {
        resultListener.sendMessageResult(response);
    }

    public SendMessageTask(String messageText, String imageReference, Location location, int organizationGroupId, GMSUserSendMessageResult listener) {
        resultListener = listener;
        this.messageText = messageText;
        this.imageReference = imageReference;
        this.location = location;
        this.organizationGroupId = organizationGroupId;
    }

    /**
     * Leaves imageReference and location null and organizationGroupId at its default 0. As a
     * result, an audio message still sends OrganizationGroupId with value 0.
     */
    public SendMessageTask(String voiceFileReference, GMSUserSendMessageResult listener) {
        resultListener = listener;
        this.voiceFileReference = voiceFileReference;
        messageText = "Audio Message";
    }

    private Void sendRequest(){
        try {
            JSONObject body = new JSONObject();
            JSONParser jp = new JSONParser();
            body.put("UserId", GMSUser.getCurrentUser().getString("UserId"));
            body.put("MessageText", messageText);
            // JSONObject.put with a null value removes the key. So ImageRefernce is absent for an
            // audio message, and VoiceFileRefernce is absent for a text message.
            body.put("ImageRefernce", imageReference);
            body.put("TextDirection", 2);
            // -1 means no group and omits the key; any other value, including 0, is sent.
            if(organizationGroupId!=-1) body.put("OrganizationGroupId", organizationGroupId);
            body.put("VoiceFileRefernce", voiceFileReference);
            // With a location, coordinates are sent as strings; without one they are sent as the
            // number 0, so the JSON type differs between the two cases.
            if(location != null) {
                body.put("latitude", Double.toString(location.getLatitude()));
                body.put("longitude", Double.toString(location.getLongitude()));
            }else{
                body.put("latitude", 0);
                body.put("longitude", 0);
            }

            response = jp.makeHttpRequest(GMSApplication.ServerURL + "/SendMessage", "POST", body);
        }catch (IOException e) {
            e.printStackTrace();
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
