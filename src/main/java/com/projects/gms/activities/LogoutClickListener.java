/*
 * Both answer listeners keep this object as their owner and reach MainActivity through it. The
 * question and the button labels come from string resources.
 */
package com.projects.gms.activities;

import android.view.View;

import com.projects.gms.R;
import com.projects.gms.tools.Funcs;

/**
 * Drawer header click handler. It shows a yes/no dialog: LogoutYesClickListener runs the logout, and
 * LogoutNoClickListener does nothing.
 */
class LogoutClickListener
	    implements android.view.View.OnClickListener
	{

	    /**
	     * Read by LogoutYesClickListener and LogoutDoneListener, through their owner fields, for
	     * resources, context and finish.
	     */
	    final MainActivity activity;

	    @Override
	    public void onClick(View view)
	    {
	        Funcs.showYesNoDialog(R.layout.yes_no_dialog, activity.getResources().getString(R.string.logout_confirm), activity.tContext,
	                activity.getResources().getString(R.string.logout_yes), activity.getResources().getString(R.string.logout_no),
	                new LogoutYesClickListener(this), new LogoutNoClickListener(this));
	    }

	    LogoutClickListener(MainActivity mainactivity)
	    {
	    	activity = mainactivity;
	    }
	}
