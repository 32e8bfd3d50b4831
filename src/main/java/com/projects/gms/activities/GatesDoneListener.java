/*
 * Callback for the gates request. When the request succeeds with entries, it wraps the array in an
 * object marked GATES, tags it on the row that asked, and opens that row's context menu. A failure
 * or an empty list only shows an alert.
 */
package com.projects.gms.activities;

import android.view.View;

import com.projects.gms.events.GMSUserGetVisitorsDone;
import com.projects.gms.tools.Funcs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GatesDoneListener implements GMSUserGetVisitorsDone{
	final MainActivity activity;
	
	private final View view;

	GatesDoneListener(MainActivity mainactivity, View view1)
 {
	 activity = mainactivity;
	 view = view1;
 }

	/**
	 * A failure shows msg (the array is then null), and an empty array only shows an alert.
	 * Otherwise the gate list is tagged on the clicked row and its context menu opens at once. Long
	 * click is turned off so the menu opens only from here.
	 */
	@Override
	public void getVisitorsDone(String msg, boolean success, JSONArray jarr) {
        try
        {
        	// Checked before jarr is touched, because jarr is null when the request fails.
        	if (!success)
        	{
        		Funcs.showAlert(msg, activity.tContext, null).show();
        	} else if (jarr.length() == 0) 
        	{
        		Funcs.showAlert("There are no gates", activity.tContext, null).show();
        	} else {
        		JSONObject jobject = new JSONObject();
        		// GMSFor is GATES here and CONTACTS in ContactsDoneListener; GMSObj holds the list
        		// in both cases.
        		jobject.put("GMSFor", "GATES");
        		jobject.put("GMSObj", jarr);
        		view.setTag(jobject);
        		// Must run before openContextMenu, which opens nothing for an unregistered view.
        		activity.registerForContextMenu(view);
        		view.setLongClickable(false);
        		activity.openContextMenu(view);
        	}
        }
        catch (JSONException jsonexception)
        {
        	jsonexception.printStackTrace();
        }
    }


}
