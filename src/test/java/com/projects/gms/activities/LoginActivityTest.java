/*
 * Drives the login flow end to end under Robolectric, against a test server that each test starts
 * fresh. The flow walks from the start menu to the login screen through the intent the menu fires,
 * fills in user, password and organization code, and taps login. A successful login is judged by
 * the screen finishing, the main screen being started and the values stored on the current user. A
 * refused login is judged by the text of the alert that follows the progress dialog. The server is
 * stopped after every test so the next one starts clean.
 */
package com.projects.gms.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Logging in from the start screen against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Started in setUp and stopped in tearDown; its url() is what a successful login must store as
	 * the API address.
	 */
	private GmsServer server;

	@Before
	public void setUp() throws Exception {
		server = JobSupport.startServer();
		// The login path runs under READ_PHONE_STATE, so it is granted on the shadow application
		// before any screen is built.
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The start screen's login button, then the login screen it opens, filled in and tapped. */
	private LoginActivity logIn(String user, String pass, String code) {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.findViewById(R.id.login).performClick();
		// The login screen is built from the intent the menu really started, so whatever the menu
		// puts on it reaches LoginActivity as it would in the app.
		Intent next = shadowOf(menu).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		((EditText) login.findViewById(R.id.txtUsername)).setText(user);
		((EditText) login.findViewById(R.id.txtPassword)).setText(pass);
		((EditText) login.findViewById(R.id.txtCode)).setText(code);
		login.findViewById(R.id.btnLogin).performClick();
		return login;
	}

	/** The alert that replaces the progress dialog once the server has answered. */
	private static String alertText() {
		// A ProgressDialog is itself an AlertDialog, so the wait skips it and ends only on the
		// alert that carries the server's answer.
		JobSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		return shadowOf(alert).getMessage().toString();
	}

	@Test
	public void guardLogsInAndReachesTheMainScreen() {
		LoginActivity login = logIn("guard@demo.org", "1234", "demo");
		// Login completes asynchronously; the activity finishing is the sign that the server
		// answered and the next screen was started.
		JobSupport.waitFor(login::isFinishing);

		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("11", GMSUser.getCurrentUser().getString("UserId"));
		// The stored API address is the server's url with a trailing slash appended.
		assertEquals(server.url() + "/", GMSUser.getCurrentUser().getString("apiURL"));
	}

	@Test
	public void theLoginButtonLooksPressedWhileTheFingerMovesOnIt() {
		Button login = (Button) Robolectric.buildActivity(MainMenuActivity.class).setup().get().findViewById(R.id.login);
		// A down followed by a move that stays inside the button keeps the pressed look; the
		// cancel after it must bring back the normal text colour.
		login.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		login.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 8, 6, 0));
		assertEquals(Color.WHITE, login.getCurrentTextColor());
		login.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_CANCEL, 8, 6, 0));
		assertEquals(0xff0C476E, login.getCurrentTextColor());
	}

	@Test
	public void refusedLoginsShowTheServersReason() {
		LoginActivity login = logIn("guard@demo.org", "wrong", "demo");
		assertEquals("Wrong password", alertText());
		assertTrue(!login.isFinishing());

		// Forgets the first refusal's alert so that alertText waits for the second login's answer
		// instead of returning the old one at once.
		ShadowAlertDialog.reset();
		login = logIn("guard@demo.org", "1234", "nowhere");
		assertEquals("Unknown organization: nowhere", alertText());
		assertTrue(!login.isFinishing());
	}
}
