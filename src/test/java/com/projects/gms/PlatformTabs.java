/*
 * Groups two Robolectric shadow classes and cannot be instantiated.
 */
package com.projects.gms;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's TabHost: Robolectric's own TabHost shadow adds no tab buttons to the tab bar, so the
 * main screen's tabs could not be tapped. These shadows let TabHost and TabSpec run as the
 * platform's own code; robolectric.properties names them for every run.
 */
public final class PlatformTabs {

	private PlatformTabs() {
	}

	/**
	 * Extending ShadowViewGroup keeps the usual view-group shadowing, while declaring no TabHost
	 * method of its own.
	 */
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	/**
	 * With no methods, this shadow replaces no TabSpec call.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
