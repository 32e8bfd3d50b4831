/*
 * ImageDownloader subclass whose onPostExecute pushes the user's holderName and holderEmail from
 * getUserDetails, together with the downloaded bitmap, into MainActivity's drawer adapter. The
 * download itself, sized by reqWidth and reqHeight, is left to ImageDownloader.
 */
package com.projects.gms.activities;

import android.content.Context;
import android.graphics.Bitmap;

import com.projects.gms.base.GMSUser;
import com.projects.gms.tools.ImageDownloader;

import org.json.JSONException;

	/**
	 * Downloads the profile picture, then fills the drawer header with the holder's name, email
	 * and picture.
	 */
	class DrawerHeaderImageDownloader extends ImageDownloader{
		final MainActivity activity;
		private final GMSUser user;
		
		DrawerHeaderImageDownloader(MainActivity mainActivity, int reqWidth, int reqHeight, Context context, GMSUser gmsuser)
		{
				super(reqWidth, reqHeight, context);
				activity = mainActivity;
				user = gmsuser;
		}

				@Override
				protected void onPostExecute(Object obj)
				{
					try
					{
						// If obj is null, setHeader falls back to the default profile picture.
						activity.adapter.setHeader(user.getUserDetails().getString("holderName"),
								user.getUserDetails().getString("holderEmail"), (Bitmap) obj);
						// The adapter is set again so the list redraws its rows with the new
						// header.
						activity.mDrawerList.setAdapter(activity.adapter);
					}
					catch (JSONException e)
					{
						// A missing holderName or holderEmail throws before setHeader runs, so the
						// header keeps its earlier values.
						e.printStackTrace();
					}
				}
}
