/*
 * Logs the user in in two stages. First the organization code is resolved through
 * GMSUser.GetApiUrlTask to an API base URL, which sets the application's service URLs. Then
 * GMSUser.Login is called with the username, password, code, GCM registration id, telephony device
 * id and app version code. On success the base URL is saved on the current user and MainActivity
 * replaces this screen; any failure dismisses the progress dialog and shows the returned message.
 */
package com.projects.gms.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.projects.gms.GMSApplication;
import com.projects.gms.R;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserEnabledDone;
import com.projects.gms.events.GMSUserLoginDone;
import com.projects.gms.tools.Funcs;
import com.projects.gms.tools.gui.GMSButton;

public class LoginActivity extends Activity {
	
    EditText username, password, code;
	private GMSButton btnLogin;
	Context tContext;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        
        tContext = this;
        username = (EditText) findViewById(R.id.txtUsername);
        password = (EditText) findViewById(R.id.txtPassword);
        code = (EditText) findViewById(R.id.txtCode);
        btnLogin = (GMSButton) findViewById(R.id.btnLogin);
        // Read once when the screen is created, not on each click.
        final String regId = GCMRegistrar.getRegistrationId(tContext);
        
	    btnLogin.setOnClickListener(new View.OnClickListener() {

	    	public void onClick(View v) {
	    		final Dialog dialog = Funcs.showProgress(getResources().getString(R.string.Loadlogin),tContext);
	   		 	// Read on each click and sent to Login as the device identifier.
	   		 	final String subDeviceId = ((TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	   		 	
	   		 GMSUser.GetApiUrlTask(code.getText().toString(), new  GMSUserEnabledDone(){
				
				@Override
				public void userEnabledDone(final String message, boolean ok) {
					// On success the message holds the organization's API base URL
	 		    				
					if (!ok) {
						dialog.dismiss();
						Funcs.showAlert(message, tContext, null).show();
					}
					
					else if (ok) {
						// With a base URL B, the server URLs become B/MobileGuard.svc and
						// B/gmsfileupload.svc.
						String url = message + "/";
						
						int vCode = 0;
						
						// These static URLs are set before Login is called, and they stay set if
						// the login then fails.
						GMSApplication.ServerURL = url+"MobileGuard.svc";
						GMSApplication.UploadServerURL = url+"gmsfileupload.svc";
						
						try {
							// If the package lookup fails, vCode stays 0 and is sent as 0.
							vCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						
						String uName = username.getText().toString();
						String pass = password.getText().toString();
						// This local shadows the field of the same name, which is reached through
						// LoginActivity.this.
						String code = LoginActivity.this.code.getText().toString();
						
						 GMSUser.Login(uName, pass, code, regId, subDeviceId, vCode, new GMSUserLoginDone() {
				      		    
				      		    @Override
				      			public void loginDone(final String message, boolean ok) {
				      			if (!ok) {
				      				dialog.dismiss();
				        			Funcs.showAlert(message, tContext, null).show();
				        		} else {//login returned with a valid response 
				        			dialog.dismiss();
				        			
				        			if (ok) {
				        				// The stored URL keeps its trailing "/".
				        				GMSUser.getCurrentUser().setString("apiURL", url);
				        				
				        				Intent i = new Intent(getApplicationContext(), MainActivity.class);
	                					startActivity(i);
	                					// finish() removes the login screen, so Back from
	                					// MainActivity does not return to it.
	                					finish();
				        			}
				        				
				        			else {
				                        Toast.makeText(tContext,message.toString(), Toast.LENGTH_LONG).show();
				                    }
				        		}
				      		    }
				      	    });
	   		 	}
				}	   		 });
	    	}
	    });
    }
}
