/*
 * Builds a TabHost with five tabs tagged "0" to "4". On each tab change it creates a new fragment
 * for that index and puts it in place of whatever sits in tabcontent. The tag is parsed back into
 * the index, so the titles array and the fragments array must keep the same order.
 */
package com.projects.gms.activities;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.projects.gms.R;

/**
 * Home of the drawer (row 0): a tab bar over android.R.id.tabcontent, where each tab's fragment
 * replaces the last one. Tab 2, the panic screen, is the main tab that opens first and that back
 * returns to.
 */
public class MainTabHost extends Fragment implements TabHost.OnTabChangeListener,
		TabHost.TabContentFactory {

	private TabHost tabHost;
	/**
	 * -1 until the first tab change; after that, the index of the tab on show.
	 */
	int mCurrentTab = -1;

	public MainTabHost() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.main_tab_host, container, false);
		tabHost = (TabHost) v.findViewById(android.R.id.tabhost);
		tabHost.setup();
		int[] titles = { R.string.tab_messages, R.string.tab_scan, R.string.tab_panic,
				R.string.tab_reports, R.string.tab_near_me };
		for (int i = 0; i < titles.length; i++)
			tabHost.addTab(tabHost.newTabSpec("" + i).setIndicator(getString(titles[i])).setContent(this));
		tabHost.setOnTabChangedListener(this);
		setMainTab();
		return v;
	}

	/** Each tab's own view is empty; its fragment is put into tabcontent instead. */
	@Override
	public View createTabContent(String tag) {
		return new View(getActivity());
	}

	@Override
	public void onTabChanged(String tabId) {
		mCurrentTab = Integer.parseInt(tabId);
		// A fresh fragment is made on every change, so a tab's screen starts over when the user
		// switches away and back.
		Fragment[] tabs = { new MsgActivity(), new QRActivity(), new UrgentPushActivity(),
				new ReportsActivity(), new NearMeActivity() };
		getFragmentManager().beginTransaction().replace(android.R.id.tabcontent, tabs[mCurrentTab]).commit();
	}

	void setMainTab() {
		// setCurrentTab does not call the listener when the tab is already current, so in that
		// case the replace is triggered directly. On the first call addTab has left tab 0 current,
		// and setCurrentTab(2) fires onTabChanged.
		if (tabHost.getCurrentTab() == 2)
			onTabChanged("2");
		else
			tabHost.setCurrentTab(2);
	}
}
