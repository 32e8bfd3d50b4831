/*
 * Exercises the main screen's near-me tab. Each test opens tab 4, waits for its location request,
 * feeds a fix through located and reads the resulting TableLayout rows. Rows are checked by their
 * four text cells and icon resource. Tapping a row's first cell offers a chooser whose choice must
 * start a call or a navigation intent. Other tests cover filtering by category and leaving the tab
 * before any fix.
 */
package com.projects.gms.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.projects.gms.JobSupport;
import com.projects.gms.R;
import com.projects.gms.tools.GeoFetch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Nearby places, from the main screen's near-me tab. */
@RunWith(RobolectricTestRunner.class)
public class NearMeActivityTest extends ReportsScreens {

	@Test
	public void placesNearTheFixAreListedAndOneIsCalledOrNavigatedTo() {
		NearMeActivity near = (NearMeActivity) openTab(main, 4);
		TableLayout tb = located(near, 32.0853, 34.7818, 2);
		assertEquals("City Hospital|10 Main St|0m|031234567", row(tb, 0));
		assertEquals("Police station", ((TextView) tb.getChildAt(1).findViewById(R.id.dc1)).getText().toString());
		assertEquals(R.drawable.hospital, icon(tb, 0)); // each row shows its category's icon
		assertEquals(R.drawable.police, icon(tb, 1));

		((TableRow) tb.getChildAt(0)).getChildAt(0).findViewById(0).performClick();
		// Picking the call entry in the chooser must start ACTION_CALL with the row's fourth cell,
		// 031234567, as a tel: URI.
		JobSupport.choose(main.getString(R.string.call));
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:031234567", call.getAction() + " " + call.getDataString());

		((TableRow) tb.getChildAt(0)).getChildAt(0).findViewById(0).performClick();
		JobSupport.choose(main.getString(R.string.navwaze));
		Intent nav = shadowOf(main).getNextStartedActivity();
		assertEquals("com.waze geo:32.0853,34.7818", nav.getPackage() + " " + nav.getDataString());
	}

	@Test
	public void theFilterListsOnlyTheChosenCategory() {
		NearMeActivity near = (NearMeActivity) openTab(main, 4);
		located(near, 32.0853, 34.7818, 2);
		main.getActionBar().getCustomView().findViewById(R.id.imgRightIcon).performClick();
		JobSupport.choose("Police");
		// A fresh fix is given after filtering so the list reloads, and the wait now expects one
		// row instead of two.
		TableLayout tb = located(near, 32.0853, 34.7818, 1);
		assertEquals("Police station", ((TextView) tb.getChildAt(0).findViewById(R.id.dc1)).getText().toString());
	}

	@Test
	public void leavingTheTabBeforeTheFixLeavesNoLocationRequest() {
		NearMeActivity near = (NearMeActivity) openTab(main, 4);
		JobSupport.waitFor(() -> near.geofetcher != null);
		openTab(main, 3); // left before the fix
		// Leaving the tab must unregister both the location listener and the GeoFetch.LOCATION
		// receiver.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		assertFalse(shadowOf(main.getApplication()).hasReceiverForIntent(new Intent(GeoFetch.LOCATION)));
	}

	/** Waits for the screen's location request, gives it a fix and waits for this many rows. */
	private TableLayout located(NearMeActivity near, double lat, double lng, int rows) {
		JobSupport.waitFor(() -> near.geofetcher != null);
		JobSupport.fix(lat, lng);
		TableLayout tb = (TableLayout) near.getView().findViewById(R.id.tablelayout);
		// Row count and a closed dialog must both hold, so a half-finished load is not read.
		JobSupport.waitFor(() -> tb.getChildCount() == rows && !near.dialog.isShowing());
		return tb;
	}

	private static int icon(TableLayout tb, int i) {
		// Compares the resource id the shadow records for the drawable, not the drawable object
		// itself.
		return shadowOf(((ImageView) tb.getChildAt(i).findViewById(R.id.ic1)).getDrawable()).getCreatedFromResId();
	}

	private static String row(TableLayout tb, int i) {
		StringBuilder s = new StringBuilder();
		// Joins the four cell texts with '|', giving strings such as City Hospital|10 Main
		// St|0m|031234567.
		for (int id : new int[] { R.id.dc1, R.id.dc2, R.id.dc3, R.id.dc4 })
			s.append(s.length() > 0 ? "|" : "").append(((TextView) tb.getChildAt(i).findViewById(id)).getText());
		return s.toString();
	}
}
