/*
 * Feeds hand-made JSON replies straight to GMSUser's result handlers and records, as strings in
 * heard, what each one passes to its callback. Each test compares the whole list at once. This
 * checks both the order of the callbacks and that no extra callback fired.
 */
package com.projects.gms.base;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules GMSUser's reply adapters apply before a screen hears of a reply. */
@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {

	/**
	 * Holds one string per callback heard, in call order.
	 */
	private final List<String> heard = new ArrayList<>();

	@Test
	public void listRepliesPassTheArrayOnResCode200AndPreferReasonOverMessage() throws Exception {
		MessagesResultHandler adapter = new MessagesResultHandler(new GMSUser(), (reason, ok, arr) ->
				heard.add(reason + "|" + ok + "|" + (arr == null ? null : arr.length())));

		// resCode 200 gives an empty reason, ok true and the array's length, 2. A failure reports
		// reason when present and otherwise Message, with a null array.
		adapter.getMessagesResult(new JSONObject("{\"resCode\":200,\"arr\":[1,2]}"));
		adapter.getMessagesResult(new JSONObject("{\"resCode\":500,\"reason\":\"r\",\"Message\":\"m\"}"));
		adapter.getMessagesResult(new JSONObject("{\"resCode\":500,\"Message\":\"m\"}"));

		assertEquals(List.of("|true|2", "r|false|null", "m|false|null"), heard);
	}

	@Test
	public void theLookupNeedsAnAddressAndTheUserMustBeApproved() throws Exception {
		ApiUrlResultHandler lookup = new ApiUrlResultHandler((message, ok) -> heard.add(message + "|" + ok));
		// An empty Response still fails even with resCode 200, and is reported as "Organization
		// not found". A non-empty Response is passed on as the message.
		lookup.userEnabledResult(new JSONObject("{\"resCode\":200,\"Response\":\"\"}"));
		lookup.userEnabledResult(new JSONObject("{\"resCode\":200,\"Response\":\"http://h\"}"));

		UserEnabledResultHandler enabled = new UserEnabledResultHandler(new GMSUser(), (message, ok) -> heard.add("enabled|" + ok));
		// Response false gives ok false even though resCode is 200.
		enabled.userEnabledResult(new JSONObject("{\"resCode\":200,\"Response\":false}"));
		enabled.userEnabledResult(new JSONObject("{\"resCode\":200,\"Response\":true}"));

		assertEquals(List.of("Organization not found|false", "http://h|true", "enabled|false", "enabled|true"), heard);
	}

	@Test
	public void aRefreshWithoutEmergencyNumbersStillStoresTheDetails() throws Exception {
		// The static user is set because the handler is expected to fill GMSUser.user.userDetails,
		// which the last assertion reads.
		GMSUser.user = new GMSUser();
		RefreshResultHandler refresh = new RefreshResultHandler(GMSUser.user, "11", (reason, ok) -> heard.add(reason + "|" + ok));
		String reply = "{\"resCode\":200,\"holderName\":\"Dana Levi\",\"OrganizationLink\":\"demo\",\"orgEmerPhone\":\"100\","
				+ "\"OrganizationVideoChatAccount\":\"demo.control\"";
		refresh.signUpResult(new JSONObject(reply + "}"));
		// The same reply again with EmergencySms as JSON null must also succeed; both calls report
		// reason null and ok true.
		refresh.signUpResult(new JSONObject(reply + ",\"EmergencySms\":null}"));

		assertEquals(List.of("null|true", "null|true"), heard);
		// UserId comes from the handler's constructor argument "11", since the reply carries no
		// UserId.
		assertEquals("11", GMSUser.user.userDetails.getString("UserId"));
	}

	@Test
	public void aReplyLostToTheNetworkCrashesNoAdapter() {
		// the tasks hand a null reply on when the request threw
		new RefreshResultHandler(new GMSUser(), "11", (reason, ok) -> heard.add("refresh")).signUpResult(null);
		new UserAppointmentsResultHandler(new GMSUser(), (reason, ok, arr) -> heard.add("visitors")).getVisitorsResult(null);
		new RemoteDialNumsResultHandler(new GMSUser(), (reason, ok, arr) -> heard.add("gates")).getVisitorsResult(null);
		new SignUpResultHandler("1234", (reason, ok) -> heard.add("sign-up")).signUpResult(null);
		// A null reply must neither throw nor call back, so heard stays empty.
		assertEquals(List.of(), heard);
	}

	@Test
	public void anUploadFailsOnlyWithAReason() throws Exception {
		UserImageResultHandler handler = new UserImageResultHandler(new GMSUser(),
				(reason, ok) -> heard.add(reason + "|" + ok));
		// An empty object with no resCode counts as success with an empty reason, recorded as
		// "|true".
		handler.uploadImageResult(new JSONObject());
		// A resCode of -1 with a reason is reported as a failure carrying that reason.
		handler.uploadImageResult(new JSONObject("{\"resCode\":-1,\"reason\":\"refused\"}"));

		assertEquals(List.of("|true", "refused|false"), heard);
	}
}
