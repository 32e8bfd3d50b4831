/*
 * Runs a tilt-triggered alarm screen. Releasing the alert button arms it and starts the
 * accelerometer listener. A reading with |x| over 5 or |y| under 6 starts a one-second timer that
 * vibrates while it counts. If the phone is upright again before a strong tilt (|x| over 6.5) is
 * seen, the countdown stops; otherwise the password step appears and aborting needs the user's
 * stored password. After about ten seconds the screen resets, a location receiver is registered, a
 * GeoFetch is created and an emergency number is dialled; the received location is texted to up to
 * three contacts and pushed as an alarm. Static flags carry the armed and tilt state across
 * fragment instances.
 */
package com.projects.gms.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.projects.api.AlarmType;
import com.projects.gms.R;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserPushDone;
import com.projects.gms.tools.Funcs;
import com.projects.gms.tools.GeoFetch;
import com.projects.gms.tools.gui.ClearableEditText;
import com.projects.gms.tools.gui.GMSButton;
import com.projects.gms.tools.gui.GMSImageButton;

import java.util.Timer;
import java.util.TimerTask;

public class GyroActivity extends Fragment implements SensorEventListener { 
	private ImageButton btnalert;
	private GMSButton btnabort;
	private GMSImageButton btninfo;
	
	/**
	 * step1 is the pre-arm panel, step2 the armed panel and stepPass the password panel; the code
	 * switches them by visibility only.
	 */
	LinearLayout step1, step2, stepPass;
	SensorManager mgr;
	/**
	 * Set in onCreateView to the default accelerometer; onSensorChanged reads its x and y values.
	 */
	Sensor gyro;
	
	/**
	 * Created when a countdown ends, then closed and set to null by the receiver; onDestroy closes
	 * it only if it is still set.
	 */
	GeoFetch geofetcher;
	/**
	 * The GPS progress dialog shown when a countdown ends; the receiver dismisses it on the first
	 * broadcast.
	 */
	Dialog gdialog;
	ClearableEditText txtpass;
	
	/**
	 * Registered only when a countdown ends; it unregisters itself on the first broadcast, so one
	 * location gives one round of texts and one alarm.
	 */
	protected BroadcastReceiver singleUpdateReceiver;
	
	/**
	 * These are static so the countdown state survives the fragment being recreated. onCreateView
	 * reads armed and passed45 to restore the visible step. countingDown is true while a countdown task
	 * runs and blocks a second one from starting.
	 */
	static boolean countingDown = false;
	static boolean passed45 = false;
	static boolean armed = false;
	/**
	 * The task and timer of the current countdown, replaced each time a new countdown starts.
	 */
	static TimerTask task;
	static Timer timer;
	
	/**
	 * Set in onAttach; onCreateView, the listeners and the timer task all reach the activity
	 * through it.
	 */
	Activity mActivity;
	
	Context tContext;

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
    public GyroActivity() { 
    	// Built once in the constructor so that one instance can be registered and later
    	// unregistered.
    	singleUpdateReceiver = new BroadcastReceiver() {
		
			@Override
			public void onReceive(Context context, Intent intent) {
				gdialog.dismiss();
				try {
					mActivity.unregisterReceiver(singleUpdateReceiver);
				}
				catch (Exception e) {
					
				}
				
				// The extra key is the same string as the action the receiver is registered for.
				Location loc = (Location) intent.getParcelableExtra(
						"com.google.android.location.LOCATION");
				// With no location, no texts or alarm are sent, but the fetcher is still closed
				// below.
				if (loc != null) {
					final GMSUser user = GMSUser.getCurrentUser();
					// Initialize Progress Dialog
					final Dialog dialog = Funcs.showProgress(mActivity.getResources().getString(R.string.Sending), tContext);
					
					try {
						
						String title = mActivity.getResources().getString(R.string.LocTitleSender);
						String msgT = mActivity.getResources().getString(R.string.LocTitle);
						String waze = "http://waze.to/?ll="+loc.getLatitude()+","+loc.getLongitude()+"&navigate=yes";
						String maps = "http://maps.google.com/?daddr="+loc.getLatitude()+","+loc.getLongitude();
						
						String titleHolder = "("+user.getUserDetails().getString("holderName")+") "+ title ;
						
						SmsManager smsM = SmsManager.getDefault();
						
						// Each of sms1, sms2 and sms3 that is neither null nor empty gets four
						// separate texts: title, message, Waze link and Maps link. An exception
						// stops the remaining sends, but the alarm below is still pushed.
						if (user.getUserDetails().getString("sms1") != null && !user.getUserDetails().getString("sms1").equals(""))
						{
							smsM.sendTextMessage(user.getUserDetails().getString("sms1"), null, titleHolder, null, null);
							smsM.sendTextMessage(user.getUserDetails().getString("sms1"), null, msgT, null, null);
							smsM.sendTextMessage(user.getUserDetails().getString("sms1"), null, waze, null, null);
							smsM.sendTextMessage(user.getUserDetails().getString("sms1"), null, maps, null, null);
						}
						
						if (user.getUserDetails().getString("sms2") != null && !user.getUserDetails().getString("sms2").equals(""))
						{
							smsM.sendTextMessage(user.getUserDetails().getString("sms2"), null, titleHolder, null, null);
							smsM.sendTextMessage(user.getUserDetails().getString("sms2"), null, msgT, null, null);
							smsM.sendTextMessage(user.getUserDetails().getString("sms2"), null, waze, null, null);
							smsM.sendTextMessage(user.getUserDetails().getString("sms2"), null, maps, null, null);
						}
						
						if (user.getUserDetails().getString("sms3") != null && !user.getUserDetails().getString("sms3").equals(""))
						{
							smsM.sendTextMessage(user.getUserDetails().getString("sms3"), null, titleHolder, null, null);
							smsM.sendTextMessage(user.getUserDetails().getString("sms3"), null, msgT, null, null);
							smsM.sendTextMessage(user.getUserDetails().getString("sms3"), null, waze, null, null);
							smsM.sendTextMessage(user.getUserDetails().getString("sms3"), null, maps, null, null);
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					
					// On success armed and passed45 are cleared, so the next onCreateView shows
					// step1; on failure both flags stay set and the armed step is restored.
					user.SendAlarm(AlarmType.Gyro, loc, new  GMSUserPushDone(){
						
						@Override
						public void pushDone(final String message, boolean success) {
							
							// Progress will complete either the message was sent or not.
							if (!success) {
								dialog.dismiss();
								Funcs.showAlert(message, tContext, null).show();
							} 
							else {
								dialog.dismiss();
								armed = false;
								passed45 = false;
							}
	
						}
					});
	
				}
				
				geofetcher.Close();
				geofetcher = null;
			}};
    }
    
    
    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	View v = inflater.inflate(R.layout.fragment_gyro, container, false);
    	mgr = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
		gyro = mgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		btnalert = (ImageButton) v.findViewById(R.id.btnalert);
		step1 = (LinearLayout) v.findViewById(R.id.step1);
		step2 = (LinearLayout) v.findViewById(R.id.step2);
		stepPass = (LinearLayout) v.findViewById(R.id.stepPass);
		txtpass = (ClearableEditText) v.findViewById(R.id.txtpass);
		btnabort = (GMSButton) v.findViewById(R.id.btnabort);
		
		btninfo = (GMSImageButton) v.findViewById(R.id.btninfo);
		
		step1.getLayoutParams();
		
		// Restores the armed step and its sensor listener, and also the password step once the
		// strong tilt was seen.
		if (armed) 
		{
			step1.setVisibility(View.GONE);
			step2.setVisibility(View.VISIBLE);
			mgr.registerListener(this, gyro, SensorManager.SENSOR_DELAY_NORMAL);
			if (passed45) 
			{
				stepPass.setVisibility(View.VISIBLE);
			}
		}
		
		btninfo.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Funcs.showAlert(mActivity.getResources().getString(R.string.GyroInfo), tContext, null)
						.show();
				
			}});
		
		// Uses a touch listener so touchEffect can tint the button on press; arming happens only
		// on ACTION_UP. touchEffect returns true for ACTION_DOWN, so the listener goes on to
		// receive the ACTION_UP.
		btnalert.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean res = touchEffect(v, event);
				if (event.getAction() == MotionEvent.ACTION_UP) 
				{	
					armed = true;
					step1.setVisibility(View.GONE);
					step2.setVisibility(View.VISIBLE);
					mgr.registerListener(GyroActivity.this, gyro, SensorManager.SENSOR_DELAY_NORMAL);
				}
				
				return res;
			}});
		
		btnabort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// During a countdown the text must equal the user's "pass". On a mismatch only
				// armed is cleared, and the countdown, listener and panels stay as they are.
				if (countingDown)
				{
					GMSUser user = GMSUser.getCurrentUser();
					
					if (!user.getString("pass").equals(txtpass.getText().toString()))
					{
						armed = false;
						return;
					}
					
					countingDown = false;
					task.cancel();
				}
				else
				{
					// No countdown is running, so no password is asked; any leftover task is
					// cancelled.
					countingDown = false;
					if (task != null)
					{
						task.cancel();
					}
				}
				txtpass.setText("");
				
				// Stops the readings, so a tilt can no longer start a countdown.
				mgr.unregisterListener(GyroActivity.this, gyro);
				
				step2.setVisibility(View.GONE);
				stepPass.setVisibility(View.GONE);
				step1.setVisibility(View.VISIBLE);
				armed = false;
			}

		});
    	
    	return v; 
    } 
    
    
    @Override
    public void onCreate(Bundle arg)
    {
    	super .onCreate(arg);
    }
    
    @Override
    public void onAttach(Activity activity) { super.onAttach(activity);

	    this.mActivity = activity;
	    tContext = activity;
    }
    
    @Override
    public void onSensorChanged(SensorEvent event) 
    {	
    	// Example: lying flat gives y near 0, so |y| < 6 starts a countdown, while upright with x
    	// near 0 and y near 9.8 does not. countingDown stops a second countdown from starting
    	// while one runs.
    	if ((Math.abs(event.values[0]) > 5 || Math.abs(event.values[1]) < 6) && !countingDown) 
    	{	
    		final Vibrator mVibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
    		countingDown = true;
			// The task runs on the Timer's thread, so each view change is posted through
			// runOnUiThread.
			task = new TimerTask() {
    			long second = 0;
    			
    			@Override
    			public void run() {
    				second += 1000;
    				// With delay 0 and period 1000, runs fall at 0, 1, …, 9 s; the tenth run
    				// brings second to 10000, so the alarm fires about nine seconds after the
    				// tilt.
    				if (second >= 10000) 
    				{
    					cancel();
    					mVibrator.cancel();
    					
    					mgr.unregisterListener(GyroActivity.this, gyro);
    					
    					// Time is up: fetch the location and call the emergency number
    					mActivity.runOnUiThread(new Runnable() {
    						public void run() {

    							step2.setVisibility(View.GONE);
    							step1.setVisibility(View.VISIBLE);
    							stepPass.setVisibility(View.GONE);
    							
    					    	// gdialog is assigned here, and the receiver dismisses it on the
    					    	// first broadcast.
    					    	gdialog = Funcs.showProgress(mActivity.getResources().getString(R.string.GPS),
    					    			mActivity);
    					    	mActivity.registerReceiver(singleUpdateReceiver,
    					    			new IntentFilter("com.google.android.location.LOCATION")); 
    							geofetcher = new GeoFetch(tContext, mActivity);
    							
    							GMSUser user = GMSUser.getCurrentUser();
    							
    							try {
    								// ACTION_CALL places the call directly. The first attempt is
    								// limited to the com.android.phone package; if starting it
    								// throws, an unrestricted call intent is tried, and if that
    								// also throws a toast reports the failure.
    								Uri number = Uri.parse("tel:"+ user.getUserDetails().getString("orgEmerPhone"));
    	    					 	Intent dial = new Intent(Intent.ACTION_CALL, number);
    	    					 	dial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    	                
    	    					 	try
    	    		                {   
    	    					 		Intent dial1 = new Intent(Intent.ACTION_CALL, number);
    	    					 		dial1.setPackage("com.android.phone");
    	    		                    tContext.startActivity(dial1);
    	    		                }
    	    		                catch (Exception e) {
    	    		                    // fall back to any app that handles the call
    	    		                    Intent dial2 = new Intent(Intent.ACTION_CALL, number);
    	    		                    tContext.startActivity(dial2);
    	    		                }
    	    					 }
    							 catch (Exception e)
    							 {
    								 Toast.makeText(tContext, mActivity.getResources().getString(R.string.call_failed), Toast.LENGTH_LONG).show();
    							 }
    						}

    					});

    					// Clearing countingDown lets the next tilt after re-arming start a new countdown.
    					countingDown = false;
    					mVibrator.cancel();
    					this.cancel();
    					
    				}
    				
    				else if (Math.abs(event.values[0]) < 5	&& Math.abs(event.values[1]) > 6 && !passed45) {
    					// The phone is upright again (|x| under 5 and |y| over 6) before a strong
    					// tilt, so the countdown ends quietly. Once passed45 is set this branch is
    					// never taken, and only the abort or the timeout ends the countdown.
    					countingDown = false;
    					mVibrator.cancel();
    					this.cancel();
    				}

    				// Still tilted: keep vibrating
    				else
    				{
    					// passed45 is cleared only when an alarm push succeeds, so one strong tilt
    					// keeps the password step shown in later countdowns until then.
    					if (Math.abs(event.values[0]) > 6.5)
        				{
        					passed45 = true;
        				}
    					
        				if (passed45) {
        					mActivity.runOnUiThread(new Runnable() {
        						public void run() {

        							step2.setVisibility(View.VISIBLE);
        							step1.setVisibility(View.GONE);
        							stepPass.setVisibility(View.VISIBLE);
        						}

        					});
        				}

        				// One 200 ms pulse on each one-second tick.
        				mVibrator.vibrate(200);
    				}
    				
    			}
    		};
    		// The 1000 ms period matches the 1000 added to second on each run. The last countdown's
    		// timer thread is ended before a new one starts.
    		if (timer != null)
    			timer.cancel();
    		timer = new Timer();
    		timer.scheduleAtFixedRate(task, 0, 1000);
    	}
    }
    
    
    /**
     * ACTION_DOWN tints the image with translucent white in MULTIPLY mode. ACTION_UP sets a
     * zero-alpha XOR filter, which leaves the image as drawn and so clears the tint. Any other
     * action changes nothing and returns false.
     */
    final boolean touchEffect(View view, MotionEvent event) {
        boolean res = true;
        ImageView v = (ImageView) view;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            v.setColorFilter(Color.argb(80, 250, 250, 250),
                    PorterDuff.Mode.MULTIPLY);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setColorFilter(Color.argb(0, 50, 50, 50),
                        PorterDuff.Mode.XOR);
            } else
            res = false;
            return res;
        }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	try {
    		mActivity.unregisterReceiver(singleUpdateReceiver);
    	}
    	catch (Exception e) {}
    	
    	if (geofetcher != null) {
   		 geofetcher.Close();
   	 }
    	// onCreateView registers it again while the alert is still armed.
    	mgr.unregisterListener(this);
    }


}
