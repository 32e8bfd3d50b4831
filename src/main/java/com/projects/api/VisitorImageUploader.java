/*
 * Uploads a visitor's photo as a JPEG to UploadServerURL + /UploadVisitorImage/ + the visitor id
 * and reports the outcome to a GMSUserUploadImageResult callback. The constructor keeps the id,
 * bitmap and callback; doInBackground calls the static upload helper on a worker thread and stores
 * its result in response; onPostExecute reads that field on the UI thread. upload always returns
 * an object, with keys that say whether it succeeded.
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

public final class VisitorImageUploader extends AsyncTask {

	private GMSUserUploadImageResult callback;
	private String visitorId;
	private Bitmap image;
	private JSONObject response;

	public VisitorImageUploader(String visitorId, Bitmap image,
			GMSUserUploadImageResult callback) {
		this.callback = callback;
		this.visitorId = visitorId;
		this.image = image;
		

	}

	/**
	 * Posts raw JPEG bytes, not multipart; the reply body comes back unparsed under "symbol", a
	 * failure as resCode and reason.
	 */
	private static JSONObject upload(Bitmap payloadRequstBitmap, String url) {
		// Remains -1 when the failure occurs before a status is received, so resCode -1 means no
		// HTTP status was read.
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
			// Quality 50 gives a smaller body than full quality; compress writes the JPEG bytes
			// straight into the request stream.
			payloadRequstBitmap.compress(Bitmap.CompressFormat.JPEG, 50,
					dataOutputStream);
			dataOutputStream.flush();
			dataOutputStream.close();
			// The request goes out when the status is requested; an error status makes
			// getInputStream throw, and the outer catch reports this code.
			serverResponseCode = httpUrlConnection.getResponseCode();
			httpUrlConnection.getResponseMessage();

			InputStream content = httpUrlConnection.getInputStream();

			try {
				// Line endings are dropped while joining, so the stored reply text has no line
				// breaks.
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
				// A read error is only logged: the method returns the object without "symbol",
				// which is an empty object and carries no resCode.
				content.close();
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			jsonObject = new JSONObject();
			try {
				jsonObject.put("resCode", serverResponseCode);
				// A null exception message means no "reason" key, because put with null removes
				// it.
				jsonObject.put("reason", e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} finally {
			// Called on every path that opened a connection; it is null only if the URL could not
			// be built or opened.
			if (httpUrlConnection != null)
				httpUrlConnection.disconnect();
		}
		return jsonObject;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The visitor id is appended unencoded as the final path segment.
		response = upload(image,
				GMSApplication.UploadServerURL + "/UploadVisitorImage/"
						+ visitorId);

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		callback.uploadImageResult(response);
	}

}
