package com.projects.gms.activities;

import android.widget.Toast;

import com.projects.gms.events.GMSUserGetMessageDetailsDone;

import org.json.JSONObject;

class MainActivity$7$1
	        implements GMSUserGetMessageDetailsDone
	    {

	    final MainActivity$7 owner;

	        @Override
	        public void getMessageDetailsDone(String msg, boolean success, JSONObject jobj)
	        {
	            // Only success is reported, as a short toast. A failed dial shows nothing.
	            if (success)
	            {
	            	Toast.makeText(((MainActivity$7) (owner)).activity.tContext, "Done", 0).show();
	            }
	        }

		MainActivity$7$1(MainActivity$7 mainActivity$7){
			owner = mainActivity$7;
		}
	    }
