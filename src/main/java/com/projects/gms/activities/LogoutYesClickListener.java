/*
 * Handler for the confirming button. It opens a progress dialog and starts GMSUser.Logout, handing
 * itself, the dialog and the user to LogoutDoneListener, which ends the flow.
 */
package com.projects.gms.activities;

import android.app.Dialog;
import android.view.View;

import com.projects.gms.R;
import com.projects.gms.base.GMSUser;
import com.projects.gms.tools.Funcs;

class LogoutYesClickListener
	    implements android.view.View.OnClickListener
	{

	    final LogoutClickListener owner;

	    @Override
	    public void onClick(View view)
	    {
	        // The progress dialog stays up until the logout callback dismisses it, whatever the
	        // outcome.
	        Dialog dialog = Funcs.showProgress(owner.activity.getResources().getString(R.string.logging_out), owner.activity.tContext);
	        GMSUser gmsuser = GMSUser.getCurrentUser();
	        // The same user instance goes both to Logout and to the callback, which clears it on
	        // success.
	        gmsuser.Logout(new LogoutDoneListener(this, dialog, gmsuser));
	    }

	    LogoutYesClickListener(LogoutClickListener listener)
	    {
	        owner = listener;
	    }
	}
