/*
 * Handles the main menu's register action by opening RegisterActivity and then closing the main
 * menu screen.
 */
package com.projects.gms.activities;

import android.content.Intent;
import android.view.View;

class RegisterClickListener
	      implements android.view.View.OnClickListener
	  {

	      /**
	       * The main menu screen that starts the register screen and is then finished.
	       */
	      final MainMenuActivity activity;

	      @Override
	      public void onClick(View view)
	      {
	          // Finishing right after starting means the register screen replaces this one, and
	          // back from it does not come here.
	          Intent intent = new Intent(activity.getApplicationContext(), RegisterActivity.class);
	          activity.startActivity(intent);
	          // Closing Main Menu Screen
	          activity.finish();
	      }

	      RegisterClickListener(MainMenuActivity mainmenuactivity)
	      {
	    	  activity = mainmenuactivity;
	      }
	  }
