/*
 * Uploads an image for a preset report as a JPEG to UploadServerURL +
 * /UploadComputedPresetReportImage/ + the report id and passes the outcome to a
 * GMSUserUploadImageResult callback. The constructor stores the id, bitmap and callback;
 * doInBackground runs the static upload helper on a worker thread and saves its result in the
 * response field; onPostExecute reads that field on the UI thread. upload always returns an
 * object, so the callback never gets null from this class.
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

public final class PresetReportImageUploader extends AsyncTask {

	private GMSUserUploadImageResult callback;
	private String presetReportId;
	private Bitmap image;
	private JSONObject response;

	public PresetReportImageUploader(String presetReportId, Bitmap image,
			GMSUserUploadImageResult callback) {
		this.callback = callback;
		this.presetReportId = presetReportId;
		this.image = image;

	}

	/**
	 * Posts the bitmap as raw JPEG bytes rather than a multipart form; the reply body is read to
	 * the end and comes back unparsed under "symbol", a failure as resCode and reason.
	 */
	private static JSONObject upload(Bitmap payloadRequstBitmap, String url) {
		// Left at -1 if anything fails before the status line is read, which makes resCode -1 mean
		// no HTTP status.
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
			// Quality 50 trades image detail for a smaller body; the bytes are written directly to
			// the connection's output stream.
			payloadRequstBitmap.compress(Bitmap.CompressFormat.JPEG, 50,
					dataOutputStream);
			dataOutputStream.flush();
			dataOutputStream.close();
			// This call sends the request; with an error status the following getInputStream
			// throws and the outer catch reports this code as resCode.
			serverResponseCode = httpUrlConnection.getResponseCode();
			httpUrlConnection.getResponseMessage();

			InputStream content = httpUrlConnection.getInputStream();

			try {
				// readLine strips line endings and the builder adds none, so a multi-line reply
				// arrives as one line.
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
				// On a read error the stream is closed and the error logged, but the method still
				// returns the object without "symbol", an empty object rather than one with
				// resCode.
				content.close();
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			jsonObject = new JSONObject();
			try {
				jsonObject.put("resCode", serverResponseCode);
				// When the exception has no message, "reason" is left out because put with null
				// removes the key.
				jsonObject.put("reason", e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} finally {
			// Disconnect happens on success and failure alike; a null connection means the URL
			// could not be built or opened.
			if (httpUrlConnection != null)
				httpUrlConnection.disconnect();
		}
		return jsonObject;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The report id is concatenated unencoded as the last path segment.
		response = upload(
				image,
				GMSApplication.UploadServerURL
						+ "/UploadComputedPresetReportImage/" + presetReportId);

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		callback.uploadImageResult(response);
	}

}
