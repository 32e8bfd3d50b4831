/*
 * Checks where WelcomeActivity sends each kind of user. launch() builds the screen, waits until it
 * starts another activity and returns that intent. With nobody logged in, the next screen must be
 * MainMenuActivity. With the guard logged in and GMSUser.user cleared, it must be MainActivity
 * with the details loaded again. A user who fails the approval check goes back to MainMenuActivity
 * with a toast.
 */
package com.projects.gms.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.projects.gms.JobSupport;
import com.projects.gms.R;
import com.projects.gms.base.GMSUser;

import gmsserver.GmsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	private GmsServer server;

	@Before
	public void start() throws Exception {
		server = JobSupport.startServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	private Intent launch() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// peek leaves the intent queued, so the get below still returns it.
		JobSupport.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void aNewUserIsOfferedToRegisterOrLogIn() {
		Intent next = launch();
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());

		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
		assertEquals("Register", ((Button) menu.findViewById(R.id.register)).getText().toString());
		assertEquals("Log in", ((Button) menu.findViewById(R.id.login)).getText().toString());
	}

	@Test
	public void aLoggedInUserReturnsToTheMainScreenWithTheDetailsReloaded() throws Exception {
		JobSupport.login(server, "guard@demo.org", "1234");
		// The in-memory user is cleared, so the check cannot reuse the object that the login left
		// behind.
		GMSUser.user = null;

		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
		// The holder name must come back through getCurrentUser even though the in-memory user was
		// cleared.
		assertEquals("Dana Levi", GMSUser.getCurrentUser().getUserDetails().getString("holderName"));
	}

	@Test
	public void afterTheStartCheckTheOrganisationListsStillLoad() {
		JobSupport.login(server, "guard@demo.org", "1234");
		GMSUser.user = null;
		GMSUser user = GMSUser.getCurrentUser();
		String[] heard = {null};
		// Chains the approval check into the facilities request. heard records the listed flag and
		// the array length, for example "true|2" for two facilities.
		user.Enabled("", (reason, ok) -> user.GetOrganizationFacilities((r, listed, arr) -> heard[0] = listed + "|" + arr.length()));

		JobSupport.waitFor(() -> heard[0] != null);
		assertEquals("true|2", heard[0]);
	}

	@Test
	public void aUserNoLongerApprovedIsSentBackToTheStartScreen() {
		// Only an id of "13" and the server's apiURL are stored, with no login, and the test
		// expects this user to fail the check.
		new GMSUser("13").setString("apiURL", server.url() + "/");

		assertEquals(MainMenuActivity.class.getName(), launch().getComponent().getClassName());
		assertEquals(false, ShadowToast.getTextOfLatestToast().isEmpty());
	}
}
