/*
 * Click handler on MainMenuActivity that replaces that screen with LoginActivity, starting the
 * login screen and then finishing the menu screen.
 */
package com.projects.gms.activities;

import android.content.Intent;
import android.view.View;

class LoginClickListener
	      implements android.view.View.OnClickListener
	  {

	      final MainMenuActivity activity;

	      @Override
	      public void onClick(View view)
	      {
	          // Finishing right after starting means the login screen replaces this one, and back
	          // from it does not come here.
	          Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class);
	          // The application context only names the package for the explicit intent; the start
	          // goes through the activity, so no new-task flag is needed.
	          activity.startActivity(intent);
	          // Closing Main Menu Screen
	          activity.finish();
	      }

	      LoginClickListener(MainMenuActivity mainmenuactivity)
	      {
	    	  this.activity = mainmenuactivity;
	      }
	  }
