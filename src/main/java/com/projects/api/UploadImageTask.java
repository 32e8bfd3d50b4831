/*
 * Uploads a user's picture. The bitmap is compressed to JPEG straight into a raw POST body sent to
 * the upload server, with the user id in the path. The result, either the reply text or error
 * details, goes to an upload listener on the UI thread. Unlike the other API tasks, it uses
 * HttpURLConnection directly instead of JSONParser.
 */
package com.projects.api;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.events.GMSUserUploadImageResult;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadImageTask extends AsyncTask {
    private GMSUserUploadImageResult resultListener;
    private String userId;
    private Bitmap bitmap;
    private JSONObject response;

    @Override
    protected final Object doInBackground(Object... params) {
        // uploadImage never returns null, so unlike the other tasks the listener always gets an
        // object, though it can be empty if reading the reply failed.
        response = uploadImage(bitmap, GMSApplication.UploadServerURL + "/UploadUserImage/" + this.userId);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        resultListener.uploadImageResult(response);
    }

    public UploadImageTask(String userId, Bitmap bitmap, GMSUserUploadImageResult listener) {
        resultListener = listener;
        this.userId = userId;
        this.bitmap = bitmap;
    }

    // Returns the reply text under "symbol", or the error details as resCode and reason.
    private static JSONObject uploadImage(Bitmap bitmap, String urlString) {
        HttpURLConnection myConnection = null;
        DataOutputStream outputStream = null;
        JSONObject json = new JSONObject();
        int resCode = -1;

        try {
            URL myUrl = new URL(urlString);
            myConnection = (HttpURLConnection) myUrl.openConnection();
            myConnection.setDoInput(true);
            myConnection.setDoOutput(true);
            myConnection.setUseCaches(false);
            myConnection.setRequestMethod("POST");

            myConnection.setRequestProperty("Connection", "Keep-Alive");
            myConnection.setRequestProperty("Content-Type", "image/jpeg");

            outputStream = new DataOutputStream(myConnection.getOutputStream());
            // Quality 50 on the 0 to 100 JPEG scale. The bytes form the whole request body with no
            // multipart wrapping, matching the image/jpeg content type.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
            outputStream.flush();
            outputStream.close();

            // resCode is set here so that a later failure, such as getInputStream throwing for an
            // error status, reports the real HTTP code; failures before this point report -1.
            resCode = myConnection.getResponseCode();
            myConnection.getResponseMessage();

            InputStream responseStream = myConnection.getInputStream();

            try {
                BufferedReader responseStreamReader = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"), 8);
                StringBuilder stringBuilder = new StringBuilder();

                String line = null;
                // Lines are joined without separators, so a multi-line reply loses its line breaks
                // under symbol.
                while ((line = responseStreamReader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                responseStream.close();
                json.put("symbol", stringBuilder.toString());
            } catch (Exception e) {
                responseStream.close();
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            json = new JSONObject();
            try {
                json.put("resCode", resCode);
                json.put("reason", ex.getMessage());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } finally {
            if (myConnection != null)
                myConnection.disconnect();
        }

        return json;
    }
}
