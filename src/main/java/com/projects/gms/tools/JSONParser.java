/*
 * Both public methods funnel into request, which opens the connection, writes a body only for
 * POST, reads whichever stream the status allows, and hands the text to reply to normalise;
 * IOExceptions reach the caller, and the connection is disconnected in every case.
 */
package com.projects.gms.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Sends a JSON object to the server and hands back its JSON reply. Every reply carries an int
 * "resCode" (the HTTP status when the server gave none); a reply that is no JSON object becomes
 * {"resCode": status, "reason": text}. makeHttpRequest2 is for list calls: a bare array reply
 * comes back under "arr".
 */
public class JSONParser {

	public JSONObject makeHttpRequest(String url, String method, JSONObject params)
			throws IOException {
		return request(url, method, params, false);
	}

	public JSONObject makeHttpRequest2(String url, String method, JSONObject params)
			throws IOException {
		return request(url, method, params, true);
	}

	private static JSONObject request(String url, String method, JSONObject params, boolean list)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod(method);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			conn.setRequestProperty("Accept", "application/json");
			if ("POST".equals(method)) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(params.toString().getBytes("UTF-8"));
				out.close();
			}
			int status = conn.getResponseCode();
			// getInputStream throws for status 400 and up, so error bodies come from
			// getErrorStream, which can be null and then counts as an empty body.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			return reply(status, in == null ? "" : read(in), list);
		} finally {
			conn.disconnect();
		}
	}

	private static JSONObject reply(int status, String body, boolean list) {
		JSONObject result = new JSONObject();
		try {
			// An empty body makes nextValue throw, so it ends in the catch as {"resCode": status,
			// "reason": ""}; plain text such as "Bad Gateway" is stored whole as reason.
			Object value = new JSONTokener(body).nextValue();
			if (value instanceof JSONObject) {
				result = (JSONObject) value;
			} else if (list && value instanceof JSONArray) {
				result.put("arr", value);
			} else {
				result.put("reason", body);
			}
			// A resCode sent by the server wins: HTTP 200 with {"resCode": 401} stays 401.
			if (!result.has("resCode"))
				result.put("resCode", status);
		} catch (JSONException e) {
			try {
				result.put("resCode", status);
				result.put("reason", body);
			} catch (JSONException ignored) {
			}
		}
		return result;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1)
			bytes.write(buffer, 0, n);
		in.close();
		// The body is always decoded as UTF-8, whatever charset the response declares.
		return bytes.toString("UTF-8");
	}
}
