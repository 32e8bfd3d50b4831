package com.projects.gms.activities;

import android.view.View;

import com.projects.gms.tools.Funcs;

/**
 * Drawer header click handler. It shows a yes/no dialog: MainActivity$3$1 runs the logout, and
 * MainActivity$3$2 does nothing.
 */
class MainActivity$3
	    implements android.view.View.OnClickListener
	{

	    final MainActivity activity;

	    @Override
	    public void onClick(View view)
	    {
	        Funcs.showYesNoDialog(0x7f03002d, activity.getResources().getString(0x7f0800a7), activity.tContext,
	                activity.getResources().getString(0x7f080039), activity.getResources().getString(0x7f08003e),
	                new MainActivity$3$1(this), new MainActivity$3$2(this));
	    }

	    MainActivity$3(MainActivity mainactivity)
	    {
	    	activity = mainactivity;
	    }
	}
