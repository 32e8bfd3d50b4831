/*
 * Uploads a signature bitmap as a JPEG body to an upload URL built from the current user's id and
 * a given name, on a background thread, and hands the resulting JSON to the upload callback on the
 * UI thread. Unlike the other tasks here, it goes to UploadServerURL through its own
 * HttpURLConnection code in uploadImage rather than through JSONParser.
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

public final class SignatureUploader extends AsyncTask<Void, Void, Void> {

	private GMSUserUploadImageResult callback;
	private JSONObject result;
	private Bitmap signature;
	private String signatureName;

	public SignatureUploader(String signatureName, Bitmap signature,
			GMSUserUploadImageResult callback) {

		this.callback = callback;
		this.signatureName = signatureName;
		this.signature = signature;

	}

	private Void sendRequest() {

		try {

			// For user id 42 and name sig1 the target is UploadServerURL plus
			// "/UploadWeaponOwnerSiginiture/42/sig1"; if getString throws, result stays null.
			result = uploadImage(
					signature,
					GMSApplication.UploadServerURL
							+ "/UploadWeaponOwnerSiginiture/"
							+ GMSUser.getCurrentUser().getUserDetails()
									.getString("UserId") + "/" + signatureName);

		} catch (JSONException e) {

			e.printStackTrace();

		}

		return null;

	}

	@Override
	protected Void doInBackground(Void... params) {

		return sendRequest();

	}

	protected void onPostExecute(Void params) {

		callback.uploadImageResult(result);

	}

	// The response body comes back under "symbol"; a failure comes back as resCode and reason.
	private static JSONObject uploadImage(Bitmap image, String serverUrl) {

		// Stays -1 unless the server answered, so a reason paired with -1 means the failure came
		// before any status code.
		int resCode = -1;
		JSONObject jsonObj = new JSONObject();
		HttpURLConnection conn = null;

		try {

			URL url = new URL(serverUrl);
			conn = (HttpURLConnection) url.openConnection();

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "image/jpeg");

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// Quality 100 asks the encoder for the least lossy JPEG, and the bytes stream straight
			// into the request body.
			image.compress(Bitmap.CompressFormat.JPEG, 100, dos);
			dos.flush();
			dos.close();

			resCode = conn.getResponseCode();
			conn.getResponseMessage();

			// HttpURLConnection throws here for error statuses such as 404, which lands in the
			// outer catch with resCode already set.
			InputStream inputStream = conn.getInputStream();
			BufferedReader reader;

			try {

				reader = new BufferedReader(new InputStreamReader(inputStream,
						"UTF-8"), 8);
				StringBuilder sb = new StringBuilder();

				String line = null;

				while ((line = reader.readLine()) != null) {

					// readLine strips line breaks, so a body of several lines is joined into one
					// string.
					sb.append(line);

				}

				inputStream.close();
				jsonObj.put("symbol", sb.toString());

			} catch (Exception e) {

				// A read failure is swallowed here, leaving jsonObj empty, with neither symbol nor
				// resCode.
				inputStream.close();
				e.printStackTrace();

			}

		} catch (Exception e) {

			e.printStackTrace();

			// Starts over so that the failure object holds only resCode and reason.
			jsonObj = new JSONObject();

			try {

				jsonObj.put("resCode", resCode);
				jsonObj.put("reason", e.getMessage());

			} catch (JSONException e1) {

				e1.printStackTrace();

			}

		} finally {

			if (conn != null)
				conn.disconnect();

		}

		return jsonObj;

	}

}
