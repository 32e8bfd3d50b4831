/*
 * Uploads a contractor's signature bitmap as a JPEG to UploadServerURL +
 * /UploadContractorDocSiginiture/ + the contractor id, then reports the outcome to a
 * GMSUserUploadImageResult callback. doInBackground calls the static upload helper on a worker
 * thread and keeps its result in the response field, and onPostExecute reads that field on the UI
 * thread and passes it on. The object from upload always exists; only its keys tell success from
 * failure.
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

public final class ContractorDocSignatureUploader extends AsyncTask {

	private GMSUserUploadImageResult callback;
	private String contractorId;
	private Bitmap signature;
	private JSONObject response;

	public ContractorDocSignatureUploader(String contractorId, Bitmap signature,
			GMSUserUploadImageResult callback) {
		this.callback = callback;
		this.contractorId = contractorId;
		this.signature = signature;
		
	}

	/**
	 * Sends raw JPEG bytes with no multipart wrapper; the reply text comes back unparsed under
	 * "symbol", a failure as resCode and reason.
	 */
	private static JSONObject upload(Bitmap payloadRequstBitmap, String url) {
		// Stays -1 when the failure comes before getResponseCode returns, so a resCode of -1 means
		// no HTTP status was obtained.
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
			// Quality 100 is the top JPEG setting; the compressed bytes go straight into the
			// request body, which closing the stream below completes before the status is read.
			payloadRequstBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					dataOutputStream);
			dataOutputStream.flush();
			dataOutputStream.close();
			// Reading the status sends the request and waits; for an error status getInputStream
			// below throws, which reaches the outer catch with this code already recorded.
			serverResponseCode = httpUrlConnection.getResponseCode();
			httpUrlConnection.getResponseMessage();

			InputStream content = httpUrlConnection.getInputStream();

			try {
				// Lines are joined with no separator, so any line breaks in the reply text are
				// dropped.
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
				// A read failure here is only logged: the stream is closed and the method returns
				// the object without "symbol", which is an empty object, not a failure object.
				content.close();
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			jsonObject = new JSONObject();
			try {
				jsonObject.put("resCode", serverResponseCode);
				// A null exception message leaves "reason" out, since JSONObject.put with a null
				// value removes the key.
				jsonObject.put("reason", e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} finally {
			// Runs on both paths; the connection is null only when building the URL or opening it
			// failed.
			if (httpUrlConnection != null)
				httpUrlConnection.disconnect();
		}
		return jsonObject;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The id is appended as a raw path segment with no encoding.
		response = upload(signature,
				GMSApplication.UploadServerURL + "/UploadContractorDocSiginiture/"
						+ contractorId );

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		callback.uploadImageResult(response);
	}

}
