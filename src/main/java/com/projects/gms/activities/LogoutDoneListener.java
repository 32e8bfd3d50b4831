/*
 * Completion callback for GMSUser.Logout, built by LogoutYesClickListener with the progress dialog
 * it must close and the user it must clear. It reaches MainActivity only through
 * clickListener.owner.activity, both for the alert context and for the finish call.
 */
package com.projects.gms.activities;

import android.app.Dialog;

import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserLogoutDone;
import com.projects.gms.tools.Funcs;

class LogoutDoneListener
	        implements GMSUserLogoutDone
	    {

	    final LogoutYesClickListener clickListener;
		private final Dialog dialog;
		/**
		 * The user instance that Logout ran on; clear is called on this instance rather than on a
		 * fresh getCurrentUser lookup.
		 */
		private final GMSUser user;

	        @Override
	        public void logoutDone(String message, boolean success)
	        {
	            // On failure, the stored user is kept and the message is shown. On success, the user
	            // is cleared before the activity finishes. The dialog is dismissed on both paths.
	            if (!success) {
	                dialog.dismiss();
	                Funcs.showAlert(message, clickListener.owner.activity.tContext, null).show();
	                return;
	            } else {
	                // Only a successful logout clears the stored user and closes MainActivity.
	                user.clear();
	                dialog.dismiss();
	                clickListener.owner.activity.finish();
	                return;
	            }
	        }

		LogoutDoneListener(LogoutYesClickListener clickListener2,
				Dialog dialog2, GMSUser gmsuser) {
			clickListener = clickListener2;
			dialog = dialog2;
			user = gmsuser;
		}
	}
