/*
 * Registers itself as a LocationListener with every enabled provider and turns each callback into
 * an in-app broadcast; a null ctx marks it closed, so Close both unregisters it and silences any
 * callback that still arrives.
 */
package com.projects.gms.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

// Location fetch: each fix from any enabled provider is broadcast inside the app under the action
// "com.google.android.location.LOCATION", the Location under the same key, until the caller's
// Close(); a caller that wants one fix closes it in its receiver. With no provider to ask, a
// Location at 0,0 is broadcast once instead (callers read it as a poor signal).
public class GeoFetch implements LocationListener {

	public static final String LOCATION = "com.google.android.location.LOCATION";

	Context ctx;
	LocationManager lm;

	public GeoFetch(Context ctx, Activity activity) {
		this.ctx = ctx;
		lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		boolean asked = false;
		try {
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				if (lm.isProviderEnabled(provider)) {
					// Zero interval and zero distance ask for every update, delivered on the main
					// looper whatever thread built this object; with both providers on, receivers
					// get fixes from each.
					lm.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
					asked = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!asked) {
			// posted, so the caller holds this fetcher before its receiver runs
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					onLocationChanged(new Location(LocationManager.GPS_PROVIDER));
				}
			});
		}
	}

	public void Close() {
		try {
			lm.removeUpdates(this);
		} catch (Exception e) {
		}
		// Clearing ctx makes onLocationChanged return early, including for a fallback post still
		// queued when Close is called.
		ctx = null;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (ctx == null)
			return;
		Intent intent = new Intent(LOCATION);
		intent.putExtra(LOCATION, location);
		intent.setPackage(ctx.getPackageName());
		ctx.sendBroadcast(intent);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
