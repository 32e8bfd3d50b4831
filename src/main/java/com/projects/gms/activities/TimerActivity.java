/*
 * A fragment for a safety countdown: the user picks hours and minutes, arms the timer with a
 * press, and can stop it only by typing the account password. When the countdown ends it places a
 * call to the organisation's emergency number. It also shows a progress dialog and listens for one
 * location broadcast. The broadcast receiver then texts up to three contacts with a name line, a
 * message and a map link, and raises a Timer alarm with that location. The static armed flag and
 * cTimer outlive the view, so a recreated view can show and stop a countdown that is still
 * running.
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
import android.graphics.PorterDuff.Mode;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.projects.gms.tools.gui.NumberPicker;

public class TimerActivity extends Fragment {

	/**
	 * np1 holds hours (0 to 23) and np2 holds minutes (0 to 59), as set by their maxima in
	 * onCreateView.
	 */
	NumberPicker np1,np2;
	TextView timertxt;
	private LinearLayout Layoutmin;
	private ImageButton btnalert;
	private GMSButton btnabort;
	private GMSImageButton btninfo;
	Activity mActivity;
	Context tContext;
	LinearLayout step1,step2;
	ClearableEditText txtpass;
	/**
	 * Static so the armed state survives the fragment's view being destroyed and rebuilt; it is
	 * set when the countdown starts and cleared on abort or finish.
	 */
	static boolean armed = false;
	static CountDownTimer cTimer;
	/**
	 * Progress dialog shown in onFinish and dismissed by singleUpdateReceiver when a location
	 * arrives.
	 */
	Dialog gdialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		tContext = activity;
	}


		@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 View layout = inflater.inflate(R.layout.timer, container, false);
		 np1 = (NumberPicker) layout.findViewById(R.id.numberPicker1);
		 np2 = (NumberPicker) layout.findViewById(R.id.numberPicker2);
		 timertxt= (TextView) layout.findViewById(R.id.timertxt);
		 Layoutmin = (LinearLayout) layout.findViewById(R.id.Layoutmin);
		 btnalert = (ImageButton) layout.findViewById(R.id.btnalert);
		 btnabort = (GMSButton) layout.findViewById(R.id.stoptimer);
		 btninfo = (GMSImageButton) layout.findViewById(R.id.info);
		 step1 = (LinearLayout) layout.findViewById(R.id.step1);
		 txtpass = (ClearableEditText) layout.findViewById(R.id.passtxt);
		 step2 = (LinearLayout) layout.findViewById(R.id.step2);
		 np1.setMax(23);
		 np2.setMax(59);

		 // a countdown still running keeps the second step shown
		 if (armed) {
			 step1.setVisibility(View.GONE);
			 step2.setVisibility(View.VISIBLE);
		 }
		 btninfo.setOnClickListener(new OnClickListener(){
			 @Override
			 public void onClick(View arg0) {
				 Funcs.showAlert(mActivity.getResources().getString(R.string.howto),tContext,null).show();
			 }
		 });
		 // paramscancel is read here but not used again below.
		 final LayoutParams paramscancel = step1.getLayoutParams();

		 btnabort.setOnClickListener(new OnClickListener(){

			 @Override
			 public void onClick(View arg0) {
				 // the countdown is only stopped with the user's password
				 if (GMSUser.getCurrentUser().getString("pass").equals(txtpass.getText().toString())) {
					 // cTimer is static, so this stops the countdown even if it was started from
					 // an earlier view of this fragment.
					 cTimer.cancel();
					 txtpass.setText("");
					 step2.setVisibility(View.GONE);
					 step1.setVisibility(View.VISIBLE);
					 TimerActivity.armed = false;
				 }
			 }});

	        btnalert.setOnTouchListener(new OnTouchListener() {

		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
			        // touchEffect runs for every event so the press tint shows, and its result is
			        // what this listener returns.
			        boolean statebool = touchEffect(v, event);

			        if (event.getAction() == MotionEvent.ACTION_UP) {
				        // Despite its name this is the total in minutes, e.g. 1 hour and 30
				        // minutes gives 1*60+30 = 90, so the timer below runs 90*60*1000 =
				        // 5,400,000 ms.
				        final int min = np1.getValue()*60+np2.getValue();
				        // A zero hour and zero minute choice would give a zero length timer, so
				        // the user is asked to set a length instead of arming.
				        if ((np1.getValue()==0) && (np2.getValue()<=0)) {
					        Toast.makeText(tContext, mActivity.getResources().getString(R.string.set_timer_length), Toast.LENGTH_SHORT).show();
				        }
				        else {
					        armed = true;
					        step1.setVisibility(View.GONE);
					        step2.setVisibility(View.VISIBLE);
					        final Vibrator v2 = (Vibrator) mActivity.getSystemService(mActivity.VIBRATOR_SERVICE);
					        cTimer = new CountDownTimer(min*60*1000,1000) {
								public void onTick(long millisUntilFinished) {
									// Splits the remaining time for display, e.g. 5,399,000 ms
									// gives 1 hour, 89 % 60 = 29 minutes and 5399 % 60 = 59
									// seconds.
									int hours = (int) (millisUntilFinished / (60 * 60 * 1000));
									int minutes = (int) (millisUntilFinished / (60 * 1000)) % 60;
									int seconds = (int) (millisUntilFinished / 1000) % 60;
									int seconds2 = (int) (millisUntilFinished / 1000);
									timertxt.setText(" " + mActivity.getResources().getString(R.string.Tif) + " " + hours + " " + mActivity.getResources().getString(R.string.hourss) + " :" + minutes + " " + mActivity.getResources().getString(R.string.minutess) + ":" + seconds + mActivity.getResources().getString(R.string.secondss));
									// vibrate during the first seconds of each ten in the last half minute
									if (seconds2 <= 30) {
										// Within each ten second block only the last digits 0 to 5
										// vibrate, e.g. 30, 25 to 20, 15 to 10 and 5 to 0, while
										// 29 to 26 stay silent.
										int sub = seconds2 % 10;
										if (sub < 6)
											v2.vibrate(200);
									}
								}

								public void onFinish() {
									gdialog = Funcs.showProgress(mActivity.getResources().getString(R.string.Tfc), tContext);
									// The receiver is registered before GeoFetch is created, so it
									// is already listening when a location broadcast with this
									// action arrives.
									IntentFilter filter = new IntentFilter("com.google.android.location.LOCATION");
									mActivity.registerReceiver(singleUpdateReceiver, filter);
									geofetcher = new GeoFetch(tContext,mActivity);
									GMSUser g = GMSUser.getCurrentUser();
									try {
										Uri uri = Uri.parse("tel:" + g.getUserDetails().getString("orgEmerPhone"));
										Intent intent = new Intent(Intent.ACTION_CALL, uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										// The call is first aimed at the phone package; if
										// starting that fails, a plain ACTION_CALL intent is
										// tried, and any failure of the whole step shows
										// call_failed.
										try {
											intent = new Intent(Intent.ACTION_CALL, uri);
											intent.setPackage("com.android.phone");
											tContext.startActivity(intent);
										} catch (Exception e) {
											intent = new Intent(Intent.ACTION_CALL, uri);
											tContext.startActivity(intent);
										}
									} catch (Exception e) {
										Toast.makeText(tContext, mActivity.getResources().getString(R.string.call_failed), Toast.LENGTH_LONG).show();
									}

									// The UI returns to the picker and the armed flag is cleared
									// whether or not the call started; the SMS and alarm work
									// continues in the receiver.
									step1.setVisibility(View.VISIBLE);
									step2.setVisibility(View.GONE);
									TimerActivity.armed = false;
								}
							}.start();
						}
			        }
				return statebool;
			}	
				
				
				
	    	});
	return layout; 
		
	}

	protected BroadcastReceiver singleUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs once per countdown: it dismisses the onFinish dialog and unregisters itself,
			// and the try block absorbs an unregister that fails.
			gdialog.dismiss();
			try{
			mActivity.unregisterReceiver(singleUpdateReceiver);
			}catch(Exception e){}
			Location location = (Location)intent.getParcelableExtra("com.google.android.location.LOCATION");
			// A missing location, or a latitude or longitude of exactly 0, is treated as no fix:
			// nothing is sent and the fetcher is closed.
			if ((location == null) || (location.getLatitude() == 0) || (location.getLongitude() == 0)) {
				Toast.makeText(tContext, "Unable to get location: poor location signal", Toast.LENGTH_LONG).show();
				geofetcher.Close();
				geofetcher = null;
				return;
			}
			if (location != null) {

				final GMSUser g = GMSUser.getCurrentUser();
				final Dialog dialog = Funcs.showProgress(mActivity.getResources().getString(R.string.Tsa),tContext);
				try {
					String checking = getResources().getString(R.string.Tar);
					// Each contact receives three separate texts in this order: the holder name
					// with the Tar text, the Tsm text, and the map link with the coordinates.
					String toSend = "(" + g.getUserDetails().getString("holderName") + ") " + checking;

					String checking2 = getResources().getString(R.string.Tsm);

					String Maplink = "http://waze.to/?ll=" + location.getLatitude() + "," + location.getLongitude() + "&navigate=yes";
					SmsManager sms = SmsManager.getDefault();
					// Only sms1 to sms3 entries that are neither null nor empty are texted; an
					// exception in this block is printed and the alarm below is still sent.
					if ((g.getUserDetails().getString("sms1") != null) && (!g.getUserDetails().getString("sms1").equals(""))) {
						sms.sendTextMessage(g.getUserDetails().getString("sms1"), null, toSend, null, null);
						sms.sendTextMessage(g.getUserDetails().getString("sms1"), null, checking2, null, null);
						sms.sendTextMessage(g.getUserDetails().getString("sms1"), null, Maplink, null, null);
					}
					if ((g.getUserDetails().getString("sms2") != null) && (!g.getUserDetails().getString("sms2").equals(""))) {
						sms.sendTextMessage(g.getUserDetails().getString("sms2"), null, toSend, null, null);
						sms.sendTextMessage(g.getUserDetails().getString("sms2"), null, checking2, null, null);
						sms.sendTextMessage(g.getUserDetails().getString("sms2"), null, Maplink, null, null);
					}
					if ((g.getUserDetails().getString("sms3") != null) && (!g.getUserDetails().getString("sms3").equals(""))) {
						sms.sendTextMessage(g.getUserDetails().getString("sms3"), null, toSend, null, null);
						sms.sendTextMessage(g.getUserDetails().getString("sms3"), null, checking2, null, null);
						sms.sendTextMessage(g.getUserDetails().getString("sms3"), null, Maplink, null, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The server alarm goes out even if SMS sending failed; the callback dismisses the
				// Tsa dialog in both cases and shows the response only on failure.
				g.SendAlarm(AlarmType.Timer,location, new GMSUserPushDone() {

					@Override
					public void pushDone(String response, boolean isSuccess) {
						if (!isSuccess) {
							dialog.dismiss();
							Funcs.showAlert(response, tContext, null).show();
						} else
							dialog.dismiss();

					}
				});
			}
			geofetcher.Close();
			geofetcher = null;

		}
	};

	/**
	 * Tints the pressed image on ACTION_DOWN and clears the tint on ACTION_UP. Returning true for
	 * ACTION_DOWN claims the gesture, so the later ACTION_UP reaches this listener and can arm the
	 * timer. Any other action returns false.
	 */
	final boolean touchEffect(View view, MotionEvent event) {
		ImageView iv = (ImageView) view;
		if(event.getAction() == MotionEvent.ACTION_DOWN){		
			iv.setColorFilter(Color.argb(80, 250, 250, 250), Mode.MULTIPLY);
			return true;
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			iv.setColorFilter(Color.argb(0, 50, 50, 50), Mode.XOR);
			return true;
		}
		else    
			return false;
	}		
			
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {				
			super.onDestroy();
			try{
			// The receiver is registered only after a countdown finishes and it unregisters
			// itself, so this call may fail; the empty catch ignores that.
			mActivity.unregisterReceiver(singleUpdateReceiver);
			}catch(Exception e){}
			if (geofetcher != null)
				geofetcher.Close();
	}
	/**
	 * Created in onFinish and closed and cleared by the receiver once a location is handled, or
	 * here in onDestroy if one is still open.
	 */
	GeoFetch geofetcher;
}
