/*
 * Starts an emergency alarm when the media button is pressed rapidly. The service registers a
 * media-button receiver and runs a 200 ms timer that works with that receiver through static
 * counters. The timer lets one press count per tick and resets the count after a tick with no
 * press. On the 15th counted press, if the user allows it, the receiver places a call to the
 * organisation's emergency number and registers a one-shot location receiver. That location
 * receiver texts up to three contacts with the position and then reports the alarm to the server.
 */
package com.projects.gms;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.projects.api.AlarmType;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserPushDone;
import com.projects.gms.tools.Funcs;
import com.projects.gms.tools.GeoFetch;

import java.util.Timer;
import java.util.TimerTask;

public class AlertService extends Service {

	private AudioManager mAudioManager;
	// Component name of our remote controller, we need an object of this type
	// to register/unregister our remote controller
	private ComponentName mRemoteControlResponder;

	/**
	 * Static so the receivers can reach them, since the receivers hold no reference to the
	 * service.
	 */
	static int prevcounter = 0;
	static int counter = 0;
	/**
	 * Set by every tick and cleared by a counted press, so at most one press counts per 200 ms.
	 */
	static boolean isSecondFlag = false;

	/**
	 * Set in onCreate. Both receivers use it to start activities, show toasts and register
	 * receivers, so they depend on the service having been created.
	 */
	static Context tContext;

	/**
	 * Created when an alarm starts and closed and cleared by singleUpdateReceiver.
	 */
	static GeoFetch geofetcher = null;

	// Counts the ticks below; cancelled when the service is destroyed.
	private Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		tContext = this;

		// obtain AudioManager
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// MediaButton events are sent only to the registered ComponentName
		mRemoteControlResponder = new ComponentName(getPackageName(),
				RemoteControlReceiver.class.getName());
		// register our remote control
		mAudioManager
				.registerMediaButtonEventReceiver(mRemoteControlResponder);

		// Every 200 ms: allow one more press to be counted and reset the
		// counter when no new press arrived since the last tick
		TimerTask doAsynchronousTask = new TimerTask() {       
            @Override
            public void run() {
            	// Trace: a press makes counter 1, and the next tick raises prevcounter to 1. If no
            	// press comes before the following tick, the two are equal and both reset to 0. So
            	// the 15 presses must land in consecutive ticks.
            	if (prevcounter == counter) {
					counter = 0;
					prevcounter = 0;
				}

				isSecondFlag = true;

				if (counter > 0) {
					prevcounter++;
				} else {
					prevcounter = 0;
				}
            	
            }
        };

        timer = new Timer();
        timer.scheduleAtFixedRate(doAsynchronousTask, 0, 200);
	}

	@Override
	public void onDestroy() {
		// Stops the ticks before unregistering, so the counters are no longer updated once the
		// service is gone.
		timer.cancel();
		// unregister the ComponentName
		mAudioManager
				.unregisterMediaButtonEventReceiver(mRemoteControlResponder);
		super.onDestroy();
	}

	final Handler handler = new Handler();

	/**
	 * Static and public with a no-argument constructor because the system creates it from the
	 * registered ComponentName.
	 */
	public static class RemoteControlReceiver extends BroadcastReceiver {

		public RemoteControlReceiver() {
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			// A press that arrives before the next tick is ignored.
			if (isSecondFlag) {
				counter++;
				isSecondFlag = false;
				// 15 rapid media button presses trigger the volume alarm
				if (counter == 15) {
					
					// If the alarm is disabled, counter is not reset here. It moves past 15 with
					// further presses and is reset by the timer after a quiet tick.
					if (GMSUser.getCurrentUser().getBoolean("letVolumeAlarm")) {

						// singleUpdateReceiver unregisters itself on the first location broadcast,
						// so each alarm sends one round of texts.
						tContext.registerReceiver(singleUpdateReceiver,
								new IntentFilter(
										"com.google.android.location.LOCATION"));

						geofetcher = new GeoFetch(tContext, null);

						GMSUser userdetails = GMSUser.getCurrentUser();

						try {

							Uri number = Uri.parse("tel:"
									+ userdetails.getUserDetails().getString(
											"orgEmerPhone"));
							Intent callIntent = new Intent(Intent.ACTION_CALL,
									number);

							try {
								// Tries the phone app first; if that throws, the inner catch
								// retries the same call without the package restriction.
								callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								callIntent.setPackage("com.android.phone");
								tContext.startActivity(callIntent);

							} catch (Exception ex) {
								Intent dialIntent = new Intent(
										Intent.ACTION_CALL, number);
								dialIntent
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								tContext.startActivity(dialIntent);
							}
						} catch (Exception ex) {
							// Reached when the number cannot be read or the fallback call also
							// fails.
							Toast.makeText(tContext, tContext.getString(R.string.call_failed), Toast.LENGTH_LONG).show();
						}
						// Runs even when the call failed, which the outer catch tells the user.
						counter = 0;
						prevcounter = 0;
					}

				}
			}

		}
	}

	/**
	 * Handles the first location broadcast after an alarm. It texts the configured contacts, sends
	 * the alarm to the server, then closes the fetcher.
	 */
	protected static BroadcastReceiver singleUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, Intent intent) {
			
			try {
				// Unregisters first so later broadcasts cannot repeat the texts. The empty catch
				// covers the case where it is already unregistered.
				tContext.unregisterReceiver(singleUpdateReceiver);
			} catch (Exception iae) {

			}

			Location location = (Location) intent.getExtras().get(
					"com.google.android.location.LOCATION");

			// Without a location, no texts or server alarm are sent, but the fetcher is still
			// closed below.
			if (location != null) {

				GMSUser userdetails = GMSUser.getCurrentUser();

				try {

					String strMessage = tContext
							.getString(R.string.e_alertsms1);

					// Puts the holder's name in brackets before the alert text.
					strMessage = "(" + userdetails.getUserDetails().getString("holderName") +  ") " +  strMessage;

					String strMessage2 = tContext.getString(R.string.e_alertsms2);

					String wazeLink = "http://waze.to/?ll="
							+ location.getLatitude() + ","
							+ location.getLongitude() + "&navigate=yes";

					String mapsLink = "http://maps.google.com/?daddr="
							+ location.getLatitude() + ","
							+ location.getLongitude();

					SmsManager smsManager = SmsManager.getDefault();

										
					// Each contact from sms1 to sms3 that is set and not empty gets four texts in
					// this order: the two alert strings, the Waze link, then the Maps link.
					if (!(userdetails.getUserDetails().getString("sms1") == null || userdetails.getUserDetails()
							.getString("sms1").equals(""))) {
						smsManager.sendTextMessage(userdetails
								.getUserDetails().getString("sms1"), null,
								strMessage, null, null);

						smsManager.sendTextMessage(userdetails
								.getUserDetails().getString("sms1"), null,
								strMessage2, null, null);

						smsManager.sendTextMessage(userdetails
								.getUserDetails().getString("sms1"), null,
								wazeLink, null, null);
						
						smsManager.sendTextMessage(userdetails
								.getUserDetails().getString("sms1"), null,
								mapsLink, null, null);
					}

					if (!(userdetails.getUserDetails().getString("sms2") == null || userdetails.getUserDetails()
							.getString("sms2").equals(""))) {
						smsManager.sendTextMessage(userdetails
								.getUserDetails().getString("sms2"), null,
								strMessage, null, null);

						smsManager.sendTextMessage(userdetails
								.getUserDetails().getString("sms2"), null,
								strMessage2, null, null);

						smsManager.sendTextMessage(userdetails
								.getUserDetails().getString("sms2"), null,
								wazeLink, null, null);
						
						smsManager.sendTextMessage(userdetails
								.getUserDetails().getString("sms2"), null,
								mapsLink, null, null);
					}

						if (!(userdetails.getUserDetails().getString("sms3") == null || userdetails.getUserDetails()
								.getString("sms3").equals(""))) {
							smsManager.sendTextMessage(userdetails
									.getUserDetails().getString("sms3"), null,
									strMessage, null, null);

							smsManager.sendTextMessage(userdetails
									.getUserDetails().getString("sms3"), null,
									strMessage2, null, null);

							smsManager.sendTextMessage(userdetails
									.getUserDetails().getString("sms3"), null,
									wazeLink, null, null);
							
							smsManager.sendTextMessage(userdetails
									.getUserDetails().getString("sms3"), null,
									mapsLink, null, null);
						}

				} catch (Exception ex) {
					// Any exception here stops the remaining texts, but SendAlarm below still
					// runs.
					ex.printStackTrace();
				}
				
				// The callback shows the returned code as an alert on failure, or a toast on
				// success.
				userdetails.SendAlarm(
						AlarmType.Volume, location, new GMSUserPushDone() {

							@Override
							public void pushDone(
									String code, boolean successful) {

								if (!successful) {
									Funcs.showAlert(
											code, tContext, null).show();
								} else {
									Toast.makeText(tContext,
											"Alert has been sent!",
											Toast.LENGTH_LONG).show();
								}

							}

						});

			}

			// Clears the fetcher so the next alarm creates a new one.
			geofetcher.Close();
			geofetcher = null;

		}

	};

}
