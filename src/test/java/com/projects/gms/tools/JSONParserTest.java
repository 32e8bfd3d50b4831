/*
 * Runs JSONParser against the JDK's HttpServer on a free local port. serve() fixes the status and
 * body of the answer and records the posted body in received. The tests check four things: the
 * object is posted as JSON, a resCode inside a 200 body is kept, a top-level array comes back
 * under arr with resCode 200, and a 500 text page becomes resCode and reason.
 */
package com.projects.gms.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {

	private HttpServer server;
	private String received;

	/** Answers every POST to /x with the given status and body, and keeps what was posted. */
	private String serve(int status, String body) throws Exception {
		// Port 0 lets the operating system pick a free port, which the returned URL reads back
		// from getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/x", exchange -> {
			// The request body is read fully before the reply is sent, so received is set by the
			// time the client's call returns.
			received = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/x";
	}

	@After
	public void stop() {
		// Every test calls serve first, so server is always set by the time this runs; stop(0)
		// closes it without waiting.
		server.stop(0);
	}

	@Test
	public void postsTheObjectAndKeepsTheServersResCode() throws Exception {
		String url = serve(200, "{\"resCode\":404,\"reason\":\"Organization not found\"}");
		JSONObject result = new JSONParser().makeHttpRequest(url, "POST",
				new JSONObject().put("OrganizationLink", "demo"));

		assertEquals("demo", new JSONObject(received).getString("OrganizationLink"));
		// The HTTP status was 200, but the 404 from the body is the resCode that comes back.
		assertEquals(404, result.getInt("resCode"));
		assertEquals("Organization not found", result.getString("reason"));
	}

	@Test
	public void listRepliesComeBackUnderArr() throws Exception {
		String url = serve(200, "[{\"GroupId\":1},{\"GroupId\":2}]");
		// makeHttpRequest2 is the call used here for list replies; the array's second element,
		// GroupId 2, is read back under arr.
		JSONObject result = new JSONParser().makeHttpRequest2(url, "POST", new JSONObject());

		assertEquals(200, result.getInt("resCode"));
		assertEquals(2, result.getJSONArray("arr").getJSONObject(1).getInt("GroupId"));
	}

	@Test
	public void anErrorPageBecomesItsStatusAndReason() throws Exception {
		String url = serve(500, "Internal error");
		JSONObject result = new JSONParser().makeHttpRequest(url, "POST", new JSONObject());

		assertEquals(500, result.getInt("resCode"));
		assertEquals("Internal error", result.getString("reason"));
		// An error page yields no arr key at all, only resCode and reason.
		assertFalse(result.has("arr"));
	}
}
