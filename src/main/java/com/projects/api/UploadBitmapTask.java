/*
 * Compresses a Bitmap to JPEG and POSTs it as the request body to UploadMessageImage plus the
 * user's UserId on the upload server, then passes a JSON result to the listener. upload builds
 * that object in both the success and the failure cases, doInBackground stores it in response, and
 * onPostExecute delivers it on the main thread.
 */
package com.projects.api;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserUploadImageResult;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a message's picture as a raw JPEG body. The reply text is the picture's reference and
 * comes back under "symbol"; a failure comes back as resCode and reason.
 */
public final class UploadBitmapTask extends AsyncTask {
    private GMSUserUploadImageResult resultListener;
    private Bitmap bitmap;
    private JSONObject response;

    public UploadBitmapTask(Bitmap bitmap, GMSUserUploadImageResult listener) {
        resultListener = listener;
        this.bitmap = bitmap;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        response = upload(bitmap, GMSApplication.UploadServerURL + "/UploadMessageImage/"
                + GMSUser.getCurrentUser().getString("UserId"));
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        resultListener.uploadImageResult(response);
    }

    private static JSONObject upload(Bitmap bitmap, String urlString) {
        JSONObject json = new JSONObject();
        // Stays -1 when the exception comes before a status is read, for example while connecting
        // or writing. Example: a 500 reply sets resCode to 500, then getInputStream throws for the
        // error status, so the result carries resCode 500.
        int resCode = -1;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "image/jpeg");

            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            // Quality 50 on the 0 to 100 scale; the JPEG bytes are written directly into the
            // request body.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
            outputStream.flush();
            outputStream.close();

            resCode = connection.getResponseCode();
            InputStream responseStream = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine drops line breaks, so a reply that spans several lines is joined with no
            // separator.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            json.put("symbol", builder.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                json.put("resCode", resCode);
                // String.valueOf turns a null exception message into the text "null", so the
                // reason key is always present.
                json.put("reason", String.valueOf(ex.getMessage()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Never null: the listener always receives either symbol or resCode and reason.
        return json;
    }
}
