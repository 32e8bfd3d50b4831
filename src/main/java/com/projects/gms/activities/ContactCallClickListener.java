/*
 * Menu-item handler for the contacts context menu: it maps the chosen item back to a contact in
 * the JSON it was built with and starts a phone call to that contact's number.
 */
package com.projects.gms.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds MainActivity, whose tContext starts the call, and the tagged JSON object whose GMSObj
 * array lists the contacts.
 */
class ContactCallClickListener
	    implements android.view.MenuItem.OnMenuItemClickListener
	{

	    final MainActivity activity;
		private final JSONObject json;

	    @Override
	    public boolean onMenuItemClick(MenuItem menuitem)
	    {
	        // The item id is an index into the GMSObj array tagged on the view. That array must
	        // match the one the menu was built from.
	        int i = menuitem.getItemId();
	        try
	        {
	            // Example: item id 1 reads GMSObj[1].PhoneNum and builds "tel:" plus that number.
	            // An out-of-range id or a missing PhoneNum throws JSONException, which is only
	            // logged, and no call starts.
	            Uri uri = Uri.parse("tel:" + json.getJSONArray("GMSObj").getJSONObject(i).getString("PhoneNum"));
	            // Tries the com.android.phone package first. If starting it throws, the same call
	            // intent is sent without a package so any app handling ACTION_CALL can take it.
	            try
	            {
		            Intent callIntent = new Intent(Intent.ACTION_CALL, uri);
		            callIntent.setPackage("com.android.phone");
		            activity.tContext.startActivity(callIntent);
				} catch (Exception e) {
		            Intent callIntent = new Intent(Intent.ACTION_CALL, uri);
		            activity.tContext.startActivity(callIntent);
				}
	        }
	        catch (JSONException jsonexception)
	        {
	        	jsonexception.printStackTrace();
	        }
	        // Returns true to mark the click as handled, whatever happened above.
	        return true;
	    }


	    ContactCallClickListener(MainActivity mainactivity, JSONObject jobject)
	    {
	        super();
	        activity = mainactivity;
	        json = jobject;
	    }
	}
