/*
 * Callback for the contacts request. It wraps the returned array in a JSON object with GMSFor set
 * to CONTACTS, tags that object on the row that asked, and opens that row's context menu so the
 * menu is built with the list attached. GatesDoneListener tags rows in the same shape for gates.
 */
package com.projects.gms.activities;

import android.view.View;

import com.projects.gms.events.GMSUserGetMessagesDone;
import com.projects.gms.tools.Funcs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ContactsDoneListener implements GMSUserGetMessagesDone{
	
	final MainActivity activity;
	private final View view;
	
	ContactsDoneListener(MainActivity mainactivity, View view1)
    {
        super();
        activity = mainactivity;
        view = view1;
    }

	/**
	 * msg and success are not checked, and an empty array only shows an alert. Otherwise the
	 * contact list is tagged on the clicked row and its context menu opens at once. Long click is
	 * turned off so the menu opens only from here.
	 */
	@Override
	public void getMessagesDone(String msg, boolean success, JSONArray jarr) {
        try
        {
        	if (jarr.length() == 0)
        	{
        		Funcs.showAlert("There are no contacts", activity.tContext, null).show();
        	} else {
        		JSONObject jobject = new JSONObject();
        		// GMSFor is CONTACTS here and GATES in GatesDoneListener; GMSObj holds the array
        		// in both cases.
        		jobject.put("GMSFor", "CONTACTS");
        		jobject.put("GMSObj", jarr);
        		view.setTag(jobject);
        		// Registration must come before openContextMenu, which opens nothing for a view
        		// with no context-menu listener.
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
