/*
 * Shows the main menu screen and hands its register and login buttons to click listeners, each
 * given this activity.
 */
package com.projects.gms.activities;

import android.app.Activity;
import android.os.Bundle;

import com.projects.gms.R;
import com.projects.gms.tools.gui.GMSButton;

public class MainMenuActivity extends Activity{
	
	private GMSButton register;
	private GMSButton login;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This must run before findViewById, which returns null until a layout is set.
		setContentView(R.layout.activity_main_menu);
		
		register 	= (GMSButton) findViewById(R.id.register);
		login 		= (GMSButton) findViewById(R.id.login);
		
		register.setOnClickListener(new RegisterClickListener(this));
		
		login.setOnClickListener(new LoginClickListener(this));
	}

}
