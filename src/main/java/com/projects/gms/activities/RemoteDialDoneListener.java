/*
 * Receives the reply to a remote-dial request started by RemoteDialClickListener and shows a toast
 * through the activity that listener holds.
 */
package com.projects.gms.activities;

import android.widget.Toast;

import com.projects.gms.events.GMSUserGetMessageDetailsDone;

import org.json.JSONObject;

class RemoteDialDoneListener
	        implements GMSUserGetMessageDetailsDone
	    {

	    /**
	     * The click listener that started the dial; its activity's tContext is the toast's
	     * context.
	     */
	    final RemoteDialClickListener owner;

	        @Override
	        public void getMessageDetailsDone(String msg, boolean success, JSONObject jobj)
	        {
	            // Only success is reported, as a short toast. A failed dial shows nothing.
	            if (success)
	            {
	            	Toast.makeText(owner.activity.tContext, "Done", Toast.LENGTH_SHORT).show();
	            }
	        }

		RemoteDialDoneListener(RemoteDialClickListener clickListener){
			owner = clickListener;
		}
	    }
