package com.projects.gms.activities;

import android.view.View;

import com.projects.gms.tools.Funcs;

/**
 * Drawer header click handler. It shows a yes/no dialog: LogoutYesClickListener runs the logout, and
 * LogoutNoClickListener does nothing.
 */
class LogoutClickListener
	    implements android.view.View.OnClickListener
	{

	    final MainActivity activity;

	    @Override
	    public void onClick(View view)
	    {
	        Funcs.showYesNoDialog(0x7f03002d, activity.getResources().getString(0x7f0800a7), activity.tContext,
	                activity.getResources().getString(0x7f080039), activity.getResources().getString(0x7f08003e),
	                new LogoutYesClickListener(this), new LogoutNoClickListener(this));
	    }

	    LogoutClickListener(MainActivity mainactivity)
	    {
	    	activity = mainactivity;
	    }
	}
