/*
 * Handles a tap on a remote-dial menu item by asking the current user to dial the remote dial with
 * that item's id. The result is shown by a RemoteDialDoneListener.
 */
package com.projects.gms.activities;

import android.view.MenuItem;

import com.projects.gms.base.GMSUser;

class RemoteDialClickListener
	    implements android.view.MenuItem.OnMenuItemClickListener
	{

	    /**
	     * Read by RemoteDialDoneListener through owner.activity to get a context for its toast.
	     */
	    final MainActivity activity;

	    @Override
	    public boolean onMenuItemClick(MenuItem menuitem)
	    {
	        // The item id is the RemoteDialId set in onCreateContextMenu, passed straight on to
	        // dial.
	        int i = menuitem.getItemId();
	        GMSUser.getCurrentUser().DialOrganizationRemoteDial(i, new RemoteDialDoneListener(this));
	        // Returning true marks the menu click as handled.
	        return true;
	    }

	    RemoteDialClickListener(MainActivity mainactivity)
	    {
	        super();
	    	activity = mainactivity;
	    }
}
