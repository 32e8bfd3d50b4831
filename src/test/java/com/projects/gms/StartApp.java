/*
 * Starts WelcomeActivity against a fresh test server and waits until it starts another screen.
 * That screen is then built from the started intent and passed to show. show prints the visible
 * texts depth first, then draws the decor view at 800 by 1440 pixels into a PNG. The server is
 * stopped even when a step fails.
 */
package com.projects.gms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.projects.gms.activities.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import gmsserver.GmsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, as a user would: the launcher under Robolectric against the
 * replacement server. Writes what shows to target/screens/ and prints the screen's texts.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		GmsServer server = JobSupport.startServer();
		try {
			Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			JobSupport.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
			Intent next = shadowOf(welcome).peekNextStartedActivity();
			Activity shown = next == null ? welcome
					: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			show(shown, "start");
		} finally {
			server.stop();
		}
	}

	static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName() + " (target/screens/" + name + ".png)");
		print(root);
		// Measuring and laying out at exactly the bitmap's size makes the whole view tree draw
		// into it.
		root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 800, 1440);
		Bitmap bitmap = Bitmap.createBitmap(800, 1440, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void print(View view) {
		// A hidden or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Only non-empty texts are printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
