/*
 * Streams an audio file from a local path to UploadServerURL + /UploadVoiceFile/ + the current
 * user's OrganizationLink in the background and passes the outcome to a GMSUserUploadImageResult
 * callback. upload sends the file bytes as the raw body with an audio/mpeg type, reads the reply
 * text and returns either a success object or a failure object. doInBackground stores that in
 * response, and onPostExecute hands it to the callback on the UI thread.
 */
package com.projects.api;

import android.os.AsyncTask;

import com.projects.gms.GMSApplication;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserUploadImageResult;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class VoiceFileUploader extends AsyncTask {

	private GMSUserUploadImageResult callback;
	private String filePath;
	private JSONObject response;

	public VoiceFileUploader(String filePath,
			GMSUserUploadImageResult callback) {
		this.callback = callback;

		this.filePath = filePath;

	}

	/**
	 * Returns an object with the raw reply text under "symbol", or resCode and reason on a failure.
	 * If nothing was read, the null value leaves that key out, so the object is empty.
	 */
	private static JSONObject upload(String sourceFileUri, String url) {

		// Chunks are capped at 1 * 1024 * 1024 = 1048576 bytes, so a larger file goes out in
		// several writes.
		int maxBufferSize = 1 * 1024 * 1024;
		File sourceFile = new File(sourceFileUri);
		FileInputStream fileInputStream = null;
		// Stays -1 when the failure comes before a status is read, e.g. when the file cannot be
		// opened.
		int serverResponseCode = -1;
		String replyText = null;
		try {

			// A missing or unreadable file throws here, before any connection opens, and returns a
			// failure object with resCode -1.
			fileInputStream = new FileInputStream(sourceFile);

			HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(url)
					.openConnection();
			httpUrlConnection.setDoInput(true);
			httpUrlConnection.setDoOutput(true);
			httpUrlConnection.setUseCaches(false);
			httpUrlConnection.setRequestMethod("POST");
			httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
			httpUrlConnection.setRequestProperty("Content-Type", "audio/mpeg");
			DataOutputStream outputStream = new DataOutputStream(
					httpUrlConnection.getOutputStream());

			// The chunk size comes from available(), the bytes readable without blocking, which
			// for a regular file is normally the rest of it; e.g. a 300000-byte file gives one
			// 300000-byte buffer, a 3000000-byte file a 1048576-byte buffer reused across writes.
			int bytesAvailable = fileInputStream.available();

			int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferSize];

			// read the file and write it to the request body
			int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

			// An empty file gives a zero-length buffer, read returns 0 and the loop is skipped, so
			// an empty body is sent; otherwise the loop ends when read returns 0 or -1.
			while (bytesRead > 0) {

				outputStream.write(buffer, 0, bufferSize);

				bytesAvailable = fileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);

			}

			// Responses from the server (code and message)
			serverResponseCode = httpUrlConnection.getResponseCode();
			httpUrlConnection.getResponseMessage();

			InputStream content = httpUrlConnection.getInputStream();

			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content, "UTF-8"), 8);
				String line = null;

				StringBuilder builder = new StringBuilder();
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				content.close();

				// Kept in a local and placed into the success object only after the try, so the
				// failure path can return early without it.
				replyText = builder.toString();

			} catch (Exception e) {
				content.close();
				e.printStackTrace();
			}

			outputStream.flush();
			outputStream.close();

		} catch (Exception e) {

			e.printStackTrace();
			JSONObject failure = new JSONObject();
			try {
				failure.put("resCode", serverResponseCode);
				failure.put("reason", e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// The finally block below still runs and closes the file before this object is
			// returned.
			return failure;
		} finally {
			// Closing the file here covers both the success and failure paths; a close error is
			// only logged.
			try {
				if (fileInputStream != null)
					fileInputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("symbol", replyText);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// OrganizationLink is read from the current user on the worker thread, so a user must be
		// signed in when the task runs.
		response = upload(filePath,
				GMSApplication.UploadServerURL + "/UploadVoiceFile/"
						+ GMSUser.getCurrentUser()
								.getString("OrganizationLink"));

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		callback.uploadImageResult(response);
	}

}
