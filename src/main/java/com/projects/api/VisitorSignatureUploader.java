/*
 * Uploads a visitor's signature bitmap as a JPEG to UploadServerURL + /UploadVisitoreSiginiture/ +
 * the visitor id and passes the outcome to a GMSUserUploadImageResult callback. The constructor
 * stores the id, bitmap and callback; doInBackground runs the static upload helper on a worker
 * thread and saves its result in response; onPostExecute reads that field on the UI thread. upload
 * always returns an object, so the callback gets one on success and on failure.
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

public final class VisitorSignatureUploader extends AsyncTask {

	private GMSUserUploadImageResult callback;
	private String visitorId;
	private Bitmap signature;
	private JSONObject response;

	public VisitorSignatureUploader(String visitorId, Bitmap signature,
			GMSUserUploadImageResult callback) {
		this.callback = callback;
		this.visitorId = visitorId;
		this.signature = signature;
		
	}

	/**
	 * Sends raw JPEG bytes; the server reply comes back unparsed under "symbol", a failure as resCode
	 * and reason.
	 */
	private static JSONObject upload(Bitmap payloadRequstBitmap, String url) {
		// Stays -1 if the failure happens before a status comes back, so resCode -1 means no HTTP
		// status was read.
		int serverResponseCode = -1;
		JSONObject jsonObject = new JSONObject();
		HttpURLConnection httpUrlConnection = null;
		try {
			httpUrlConnection = (HttpURLConnection) new URL(
					url).openConnection();

			httpUrlConnection.setDoInput(true);
			httpUrlConnection.setDoOutput(true);
			httpUrlConnection.setUseCaches(false);
			httpUrlConnection.setRequestMethod("POST");
			httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
			httpUrlConnection.setRequestProperty("Content-Type", "image/jpeg");
			DataOutputStream dataOutputStream = new DataOutputStream(
					httpUrlConnection.getOutputStream());
			// Quality 100 keeps the most detail; compress writes the JPEG bytes directly into the
			// request body.
			payloadRequstBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					dataOutputStream);
			dataOutputStream.flush();
			dataOutputStream.close();
			// Requesting the status sends the request; an error status makes getInputStream throw,
			// and the outer catch reports this code as resCode.
			serverResponseCode = httpUrlConnection.getResponseCode();
			httpUrlConnection.getResponseMessage();

			InputStream content = httpUrlConnection.getInputStream();

			try {
				// readLine drops line endings and nothing is added between lines, so the saved
				// reply is one line.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content, "UTF-8"), 8);
				String line = null;

				StringBuilder builder = new StringBuilder();
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				content.close();

				jsonObject.put("symbol", builder.toString());

			} catch (Exception e) {
				// A read error is logged and the stream closed, and the method returns the object
				// without "symbol", an empty object with no resCode.
				content.close();
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			jsonObject = new JSONObject();
			try {
				jsonObject.put("resCode", serverResponseCode);
				// When the exception carries no message, "reason" is absent because put with null
				// removes the key.
				jsonObject.put("reason", e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} finally {
			// The connection is closed on both paths and is null only when the URL could not be
			// built or opened.
			if (httpUrlConnection != null)
				httpUrlConnection.disconnect();
		}
		return jsonObject;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The visitor id is appended without encoding as the last path segment.
		response = upload(signature,
				GMSApplication.UploadServerURL + "/UploadVisitoreSiginiture/"
						+ visitorId );

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		callback.uploadImageResult(response);
	}

}
