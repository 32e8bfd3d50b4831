/*
 * Drives registration through the real screens under Robolectric. open() taps the start screen's
 * register button and builds RegisterActivity from the intent that tap recorded, and each test
 * then answers the terms dialog the new screen shows. pickPicture writes a small PNG into the
 * media store and hands its URI back as the gallery's result. register fills the form, taps
 * register and waits for the alert that reports the outcome. The assertions read the server's
 * "users" and "files" lists and GMSUser's current user.
 */
package com.projects.gms.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.projects.gms.JobSupport;
import com.projects.gms.R;
import com.projects.gms.base.GMSUser;

import gmsserver.GmsServer;

import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering a new user from the start screen against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	/**
	 * Started in setUp and stopped in tearDown for every test; the tests read its stored lists to
	 * see what the app actually sent.
	 */
	private GmsServer server;

	@Before
	public void setUp() throws Exception {
		server = JobSupport.startServer();
		// Granted before any screen is built, so a READ_PHONE_STATE check made by the start or
		// register screen sees the permission as granted.
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The register screen as the start screen's register button opens it, with its terms dialog. */
	private RegisterActivity open() {
		// setup() takes the menu through create, start and resume, so its views exist before the
		// click.
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.findViewById(R.id.register).performClick();
		// The click only records the intent on the shadow. Building RegisterActivity from that
		// same intent keeps whatever extras the menu put into it.
		Intent next = shadowOf(menu).getNextStartedActivity();
		return Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
	}

	private static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Every field gets a non-empty value and only the second password varies, so any pass2 other
	 * than "pw" produces a password mismatch.
	 */
	private static void fillForm(Activity a, String pass2) {
		fill(a, R.id.regusername, "new@demo.org");
		fill(a, R.id.regpass1, "pw");
		fill(a, R.id.regpass2, pass2);
		fill(a, R.id.regfname, "Avi");
		fill(a, R.id.reglname, "Ron");
		fill(a, R.id.regtz, "123");
		fill(a, R.id.regphone, "0503333333");
		fill(a, R.id.accCode, "demo");
	}

	/** Native graphics, as the start example runs: the gallery's file is decoded for real. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void newUserAcceptsTheTermsRegistersWithAGalleryPictureAndIsStored() throws Exception {
		RegisterActivity reg = open();
		// The terms dialog is the latest dialog because open() has just created the register
		// screen.
		Dialog terms = ShadowDialog.getLatestDialog();
		// Reading the terms must reveal the term view; dialog_btn1 then accepts them and must
		// close the dialog.
		terms.findViewById(R.id.readTerms).performClick();
		assertEquals(View.VISIBLE, terms.findViewById(R.id.term).getVisibility());
		terms.findViewById(R.id.dialog_btn1).performClick();
		assertFalse(terms.isShowing());

		pickPicture(reg);
		// Once a picture is held, the select button's label switches to changeimage. A second tap
		// then removes the picture, as the next test does.
		assertEquals(reg.getString(R.string.changeimage), ((TextView) reg.findViewById(R.id.btnSelectImage)).getText().toString());

		AlertDialog done = register(reg);
		assertEquals(reg.getString(R.string.registeraccountsuccessfully), shadowOf(done).getMessage().toString());

		// Keeps the last stored user whose email matches. If none matches, stored stays null and
		// the next line fails with a NullPointerException.
		JsonObject stored = null;
		for (int i = 0; i < server.list("users").size(); i++)
			if (server.list("users").get(i).getAsJsonObject().get("email").getAsString().equals("new@demo.org"))
				stored = server.list("users").get(i).getAsJsonObject();
		assertEquals("Avi Ron", stored.get("holderName").getAsString());
		// The app's current user must carry the UserId the server stored, which shows that
		// registering also made the new user current.
		assertEquals(stored.get("UserId").getAsString(), GMSUser.getCurrentUser().getString("UserId"));
		assertFalse(stored.get("UserImageURI").getAsString().isEmpty());
		assertEquals(server.url() + "/", GMSUser.getCurrentUser().getString("apiURL"));

		// Confirming the success alert must finish the register screen; the test waits until
		// isFinishing returns true.
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		JobSupport.waitFor(reg::isFinishing);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPictureRemovedBeforeRegisteringIsNotUploaded() throws Exception {
		RegisterActivity reg = open();
		// Accepts the terms without first opening them with readTerms.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn1).performClick();
		pickPicture(reg);
		reg.findViewById(R.id.btnSelectImage).performClick(); // removes it
		assertEquals(reg.getString(R.string.registeraccountsuccessfully), shadowOf(register(reg)).getMessage().toString());
		// Registration still succeeds, but nothing reaches the server's files list, because the
		// picture was dropped before register was tapped.
		assertEquals(0, server.list("files").size());
	}

	/** Picks a picture from the device's gallery with the select-image button. */
	private static void pickPicture(RegisterActivity reg) throws Exception {
		// A new MediaStore row holding an 8x8 ARGB PNG, so the URI points at a real decodable
		// image that native graphics mode decodes.
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri picked = reg.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		try (OutputStream out = reg.getContentResolver().openOutputStream(picked)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		reg.findViewById(R.id.btnSelectImage).performClick();
		// The select button must start an ACTION_PICK activity for a result. receiveResult then
		// delivers the picked URI with RESULT_OK, as if the gallery had returned it.
		Intent gallery = shadowOf(reg).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(reg).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
	}

	/** Fills the form, registers and returns the alert that ends it. */
	private static AlertDialog register(RegisterActivity reg) {
		fillForm(reg, "pw");
		reg.findViewById(R.id.btnRegister).performClick();
		// ProgressDialog is itself an AlertDialog, so the wait skips the progress indicator and
		// stops at the alert that reports the outcome.
		JobSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void incompleteOrMismatchedFormsStayLocalAndDecliningTheTermsCloses() {
		// Counted first because the server may already hold users; the test only checks that no
		// new user is added.
		int users = server.list("users").size();
		RegisterActivity reg = open();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn1).performClick();
		fillForm(reg, "pw");
		// Blanking the phone fails the all-fields check first, giving the allfieldsissame toast.
		fill(reg, R.id.regphone, "");
		reg.findViewById(R.id.btnRegister).performClick();
		assertEquals(reg.getString(R.string.allfieldsissame), ShadowToast.getTextOfLatestToast());
		// All fields are now filled, but "pw" and "other" differ, giving the samepassword toast
		// instead.
		fillForm(reg, "other");
		reg.findViewById(R.id.btnRegister).performClick();
		assertEquals(reg.getString(R.string.samepassword), ShadowToast.getTextOfLatestToast());
		assertEquals(users, server.list("users").size());

		reg = open();
		// On a second register screen, dialog_btn2 declines the terms; this must toast
		// yuoududeterms and finish the activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn2).performClick();
		assertEquals(reg.getString(R.string.yuoududeterms), ShadowToast.getTextOfLatestToast());
		assertTrue(reg.isFinishing());
	}
}
