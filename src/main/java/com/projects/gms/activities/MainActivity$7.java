package com.projects.gms.activities;

import android.view.MenuItem;

import com.projects.gms.base.GMSUser;

class MainActivity$7
	    implements android.view.MenuItem.OnMenuItemClickListener
	{

	    final MainActivity activity;

	    @Override
	    public boolean onMenuItemClick(MenuItem menuitem)
	    {
	        // The item id is the RemoteDialId set in onCreateContextMenu, passed straight on to
	        // dial.
	        int i = menuitem.getItemId();
	        GMSUser.getCurrentUser().DialOrganizationRemoteDial(i, new MainActivity$7$1(this));
	        return true;
	    }

	    MainActivity$7(MainActivity mainactivity)
	    {
	        super();
	    	activity = mainactivity;
	    }
}
