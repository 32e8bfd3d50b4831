/*
 * Registration screen. On creation it wires up the form and shows a terms dialog whose decline
 * button closes the screen. The register button checks the fields, then runs three asynchronous
 * calls, each started from the previous call's callback: the access code is looked up to get an
 * API root, the user signs up against that root, and, if a picture was chosen, the picture is
 * uploaded. One progress dialog stays open across this chain and is dismissed by whichever
 * callback ends it. The picture comes from the gallery or the camera through onActivityResult and
 * waits in selImage until registration reads it.
 */
package com.projects.gms.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.projects.gms.GMSApplication;
import com.projects.gms.R;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserEnabledDone;
import com.projects.gms.events.GMSUserSignUpDone;
import com.projects.gms.events.GMSUserUploadImageDone;
import com.projects.gms.tools.Funcs;
import com.projects.gms.tools.gui.GMSButton;
import com.projects.gms.tools.gui.GMSImageButton;

/**
 * A user registers for the system
 * @see Activity
 */
public class RegisterActivity extends Activity
{
	Context tContext;
	private GMSButton register;
	private GMSImageButton home;
	EditText username,pass1,pass2,fname,lname,tz,phone,code;
	/**
	 * Progress dialog shared by every register callback; each failure branch and each success
	 * branch dismisses it before showing an alert.
	 */
	Dialog dialog;
	/**
	 * Picked or captured picture; null means no picture, which makes sign-up skip the upload step.
	 */
	Bitmap selImage;
	ImageView userImg;
	GMSButton btnImage;
	/**
	 * Tells the gallery button whether its next tap opens the gallery or clears the picture.
	 */
	boolean imgSelected = false;
	private GMSButton btnImage2;
	private FrameLayout usersettings;
	private ScrollView sc1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById lookups below, or they would return null.
		setContentView(R.layout.activity_register);
		
		// Kept so the anonymous listeners below can pass the activity wherever a Context is
		// needed.
		tContext = this;
		
		register = (GMSButton)findViewById(R.id.btnRegister);
		username = (EditText)findViewById(R.id.regusername);
		pass1 = (EditText)findViewById(R.id.regpass1);
		pass2 = (EditText)findViewById(R.id.regpass2);		
		code = (EditText)findViewById(R.id.accCode);
		userImg = (ImageView)findViewById(R.id.userImage);
		fname = (EditText)findViewById(R.id.regfname);
		lname = (EditText)findViewById(R.id.reglname);
		tz = (EditText)findViewById(R.id.regtz);
		phone = (EditText)findViewById(R.id.regphone);
		btnImage = (GMSButton)findViewById(R.id.btnSelectImage);
		btnImage2 = (GMSButton)findViewById(R.id.btnSelectImage2);
		usersettings = (FrameLayout)findViewById(R.id.usersettings);
		sc1 = (ScrollView)findViewById(R.id.sc1);
		
		register.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				final String uname = username.getText().toString();
				final String pass11 = pass1.getText().toString();
				final String pass22 = pass2.getText().toString();
				final String accC = code.getText().toString();
				final String fff = fname.getText().toString();
				final String lll = lname.getText().toString();
				final String ttz = tz.getText().toString();
				final String pphone = phone.getText().toString();
				
				// The tz field is not in this check, so it may be left empty; every other field
				// must hold text.
				if (uname.isEmpty() || pass11.isEmpty() || pass22.isEmpty() || accC.isEmpty() || fff.isEmpty() || lll.isEmpty() || pphone.isEmpty())
				{
					Toast.makeText(tContext, getResources().getString(R.string.allfieldsissame), Toast.LENGTH_LONG).show();
				} else
				{
					// Both password entries must match exactly, including case.
					if (!pass11.equals(pass22))
					{
						Toast.makeText(tContext, getResources().getString(R.string.samepassword), Toast.LENGTH_LONG).show();
					} else
					{
						// Stored in the field rather than a local so the nested callbacks can
						// dismiss it.
						dialog = Funcs.showProgress(getResources().getString(R.string.pleasewait), tContext);
						
						// Read once here and captured as final so the sign-up callback can send it
						// with the other values.
						final String regId = GCMRegistrar.getRegistrationId(tContext);
						
						TelephonyManager telephonyManager = (TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
						final String deviceId = telephonyManager.getDeviceId();
						
						// When enabled, message carries the API root for this access code;
						// otherwise it carries the text to show the user.
						GMSUser.GetApiUrlTask(accC, new GMSUserEnabledDone() 
						{		
							@Override
							public void userEnabledDone(String message, boolean enabled) 
							{
								if (!enabled)
								{
									dialog.dismiss();
									Funcs.showAlert(message, tContext, null).show();
								} else
								{
									if (enabled)
									{
										// For example, a message of X gives a root of X/, which
										// yields X/MobileGuard.svc and X/gmsfileupload.svc below.
										final String root = message + "/";
										
										// These are static application fields, so later requests
										// made anywhere in the app go to this server.
										GMSApplication.ServerURL = root + "MobileGuard.svc";
										GMSApplication.UploadServerURL = root + "gmsfileupload.svc";
										
										GMSUser.signUp(uname, pass11, accC, regId, fff, lll, ttz, pphone, deviceId, new GMSUserSignUpDone()
										{				
											@Override
											public void signUpDone(String message, boolean enabled) 
											{
												if (!enabled)
												{
													dialog.dismiss();
													Funcs.showAlert(message, tContext, null).show();
												} else
												{
													if (enabled)
													{
														GMSUser user = GMSUser.getCurrentUser();
														
														// The root, including its trailing slash, is stored
														// on the signed-up user under apiURL.
														user.setString("apiURL", root);
														// With no picture, registration ends here; the
														// screen closes only when the success alert is
														// tapped.
														if (selImage == null)
														{
															dialog.dismiss();
															
															Funcs.showAlert(getResources().getString(R.string.registeraccountsuccessfully), tContext, new OnClickListener() {
																
																@Override
																public void onClick(View v) 
																{
																	finish();		
																}
															}).show();							
														} else
														{
															// The account already exists at this point; a failed
															// upload shows the message but keeps the screen
															// open.
															user.uploadImage(selImage, new GMSUserUploadImageDone() 
															{									
																@Override
																public void uploadImageDone(String message, boolean success) 
																{
																	if (!success)
																	{
																		dialog.dismiss();
																		Funcs.showAlert(message, tContext, null).show();
																	} else
																	{
																		dialog.dismiss();
																		Funcs.showAlert(getResources().getString(R.string.registeraccountsuccessfully), tContext, new OnClickListener() {
																			
																			@Override
																			public void onClick(View v) 
																			{
																				finish();		
																			}
																		}).show();		
																	}
																}
															});
														}
													}
												}
											}
										});
									}
								}
							}
						});
					}
				}
		    }
		});

		// This local dialog shadows the progress-dialog field and is used only to look up the
		// terms views.
		Dialog dialog = Funcs.showYesNoDialog(R.layout.alert_dialog_with_check, getResources().getString(R.string.termsandconditionstitle), tContext, getResources().getString(R.string.accept), getResources().getString(R.string.decline), new OnClickListener() 
		{
		    @Override
		    public void onClick(View v) 
		    {
		    	
		    }
		}, 
		
		new OnClickListener() 
	    {
		    // Declining shows a toast and closes the screen, so registration cannot go ahead
		    // without accepting.
		    @Override
		    public void onClick(View v) 
		    {
		    	Toast.makeText(tContext, getResources().getString(R.string.yuoududeterms), Toast.LENGTH_LONG).show();
		    	finish();
		    }
		});
		
		// Both views belong to the alert_dialog_with_check layout passed in above.
		final TextView txtTerms = (TextView)dialog.findViewById(R.id.term);
		final GMSButton readTerms = (GMSButton)dialog.findViewById(R.id.readTerms);
		
		// Tapping reveals the terms text and removes the button, so it works only once.
		readTerms.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				txtTerms.setVisibility(TextView.VISIBLE);
				readTerms.setVisibility(GMSButton.GONE);
			}
		});
		
		btnImage.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The flag alternates on each tap. One tap opens the gallery with request code 2,
				// and the next drops the picture and resets the preview to the default icon and
				// label. A cancelled gallery sets the flag back in onActivityResult.
				if (!imgSelected)
				{
					Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, 2);	
				} else
				{
					selImage = null;
					userImg.setImageResource(R.drawable.ic_ukey);
					btnImage.setText(getResources().getString(R.string.selectimage));
				}
				
				imgSelected = !imgSelected;
			}
		});
		
		btnImage2.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Request code 3 must match the camera branch in onActivityResult.
				Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, 3);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	
		// Request codes 2 and 3 match the gallery and camera launches. Results that are not
		// RESULT_OK, or that carry no data, leave the current picture unchanged; a gallery left
		// without a pick lets the next tap open it again.
		if (requestCode == 2)
		if (resultCode == Activity.RESULT_OK)
		{
			if (data != null)
			{
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
	
				// Resolves the returned content URI to a file path through the DATA column;
				// moveToFirst is expected to find a row.
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				cursor.moveToFirst();
	
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();

				// The preview's current width and height are passed as the target size for
				// decoding the file.
				selImage = Funcs.decodeSampledBitmapFromResource(picturePath, userImg.getWidth(), userImg.getHeight());
				userImg.setImageBitmap(selImage);	
				btnImage.setText(getResources().getString(R.string.changeimage));
			}
		} else
		{
			imgSelected = false;
		}
		
		if (requestCode == 3)
		if (resultCode == Activity.RESULT_OK)
		{
			if (data != null)
			{
				// The camera returns its picture as a Bitmap under the data extra; unlike the
				// gallery path, the button label and imgSelected are left as they are.
				selImage = (Bitmap)data.getExtras().get("data");
				userImg.setImageBitmap(selImage);
			}
		} 
		
	}
}
