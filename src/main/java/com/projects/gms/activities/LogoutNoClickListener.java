/*
 * Handler for the negative button of the logout question. Its click does no work, and it keeps
 * owner but never reads it.
 */
package com.projects.gms.activities;

import android.view.View;

class LogoutNoClickListener
	    implements android.view.View.OnClickListener
	{

	    final LogoutClickListener owner;

	    /**
	     * Choosing this option leaves the session as it is.
	     */
	    @Override
	    public void onClick(View view)
	    {
	        // nothing to do
	    }

	    LogoutNoClickListener(LogoutClickListener listener)
	    {
	        owner = listener;
	    }
	}
