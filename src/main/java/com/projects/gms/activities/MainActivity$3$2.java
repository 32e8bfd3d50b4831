package com.projects.gms.activities;

import android.view.View;

class MainActivity$3$2
	    implements android.view.View.OnClickListener
	{

	    final MainActivity$3 owner;

	    /**
	     * Choosing this option leaves the session as it is.
	     */
	    @Override
	    public void onClick(View view)
	    {
	        // nothing to do
	    }

	    MainActivity$3$2(MainActivity$3 listener)
	    {
	        owner = listener;
	    }
	}
