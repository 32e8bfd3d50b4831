/*
 * ActionBarDrawerToggle that ties the drawer's open and close events to the action bar. Each
 * finished transition calls invalidateOptionsMenu on MainActivity, so the options menu is rebuilt
 * to match the drawer state.
 */
package com.projects.gms.activities;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

	/**
	 * Drawer toggle that asks the activity to rebuild its options menu each time the drawer
	 * finishes opening or closing.
	 */
	class DrawerToggle extends ActionBarDrawerToggle{

		final MainActivity activity;
		
		DrawerToggle(MainActivity mainactivity, Activity drawerActivity,
			DrawerLayout drawerlayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes)
		{
			// The parent receives drawerActivity for the action bar; activity keeps the
			// MainActivity that the menu calls go to.
			super(drawerActivity, drawerlayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
			activity = mainactivity;
		}

		 @Override
		 public void onDrawerClosed(View view)
		{
			 activity.invalidateOptionsMenu();
		}

		 @Override
		 public void onDrawerOpened(View view)
		{
			 activity.invalidateOptionsMenu();
		}
	}
