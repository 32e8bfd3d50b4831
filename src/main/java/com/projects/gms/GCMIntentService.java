/*
 * Handles incoming GCM push messages: each message's "pid" extra selects a MessageType, and the
 * switch in onMessage then shows the text. When the app's task is on top it sends a
 * DISPLAY_MESSAGE broadcast to the app's own package; otherwise it starts DialogActivity in a new
 * task, and many types also post a notification with a sound. Location-bound messages and missions
 * first fetch their target point and radius through GMSUser, then wait for one location broadcast
 * driven by a GeoFetch and act only if the fix is close enough. Nothing happens unless GMSUser has
 * a current user, whose "apiURL" is also used to complete the server URLs.
 */
package com.projects.gms;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.projects.gms.activities.AlarmDetailsActivity;
import com.projects.gms.activities.DialogActivity;
import com.projects.gms.activities.MainActivity;
import com.projects.gms.activities.MeetingDetailsActivity;
import com.projects.gms.activities.MessageDetailsActivity;
import com.projects.gms.activities.WelcomeActivity;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserGetMessageDetailsDone;
import com.projects.gms.events.GMSUserGetQRVisitorDone;
import com.projects.gms.events.GMSUserRefreshDone;
import com.projects.gms.tools.Funcs;
import com.projects.gms.tools.GeoFetch;

import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Set in onCreate so that the server callbacks and broadcast receivers, which run after
	 * onMessage returns, can still reach the service as a Context.
	 */
	public Context tContext;
	public static final String DISPLAY_MESSAGE_ACTION = "DISPLAY_MESSAGE";
	public static final String EXTRA_MESSAGE = "message";

	// GCM sender id
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	int mone = 0;

	boolean firstTime = true;

	String endLat;
	String endLon;
	String startLat;
	String startLon;

	Location prevLoc;
	Location currLoc;

	Timer timer;

	GeoFetch geofetcher;

	JSONArray x;

	/**
	 * The base class is given the sender id it registers and receives with.
	 */
	public GCMIntentService() {
		super(SENDER_ID);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		tContext = this;
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i("GCMBaseIntentService",
				"Device registered: regId = " + registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		// Without a current user the whole message is dropped, since every branch below reads from
		// or calls on that user.
		if (GMSUser.getCurrentUser() != null) {
			// The prefix is added only while ServerURL is still the bare relative name. Once
			// rewritten, for example apiURL "A/" gives "A/MobileGuard.svc" and
			// "A/gmsfileupload.svc", the check fails, so later messages keep the first user's base
			// URL.
			if (GMSApplication.ServerURL.equals("MobileGuard.svc")) {
				String topWeb = GMSUser.getCurrentUser().getString("apiURL");

				GMSApplication.ServerURL = topWeb + "MobileGuard.svc";
				GMSApplication.UploadServerURL = topWeb + "gmsfileupload.svc";

			}

			MessageType type = MessageType.NONE;
			String message = null;
			// The extras bundle is assumed to be present, and a pid that is not a decimal integer
			// makes parseInt throw here.
			if (intent.getExtras().getString("pid") != null) {

				int pid = Integer.parseInt(intent.getExtras().getString("pid"));

				// The pid is MessageType's code (SKYPE is 19); a pid that no type has is ignored.
				for (MessageType t : MessageType.values())
					if (t.getCode() == pid)
						type = t;
				if (type != MessageType.NONE) {
					// The "MessageId" extra is read once for all types; SCANPOINT, VOICE and VISIT
					// pass it on as their info value.
					String info = intent.getExtras().getString("MessageId");

					message = intent.getExtras().getString("Message");

					String AlarmId;
					String MessageId;
					// Most cases follow one pattern: displayMessage when isForeground is true,
					// else a DialogActivity started with the same "message", "pid" (the enum,
					// stored as a Serializable extra) and "info" extras. FLAG_ACTIVITY_NEW_TASK is
					// required because a Service has no task of its own.
					switch (type) {

					case SCANPOINT:

						// isForeground compares the top task's package with the app's package
						// name, so a dialog is only started when another app is in front.
						if (isForeground("com.projects.gms")) {
							displayMessage(context, message, type, null);
						} else {
							Intent RIntent = new Intent(this,
									DialogActivity.class);
							RIntent.putExtra("message", message);
							RIntent.putExtra("pid", type);
							RIntent.putExtra("info", info);
							RIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(RIntent);

						}

						break;

					case MISSION:
						/* This mission code is handled with the location */
						String MissionId = intent.getExtras().getString(
								"MissionId");
						handleLocMissions(MissionId, message);
						break;
					case WEAPON:

						if (isForeground("com.projects.gms")) {
							displayMessage(context, message, type, intent
									.getExtras().getString("WeaponId"));
						} else {

							Intent RIntent = new Intent(this,
									DialogActivity.class);
							RIntent.putExtra("message", message);
							RIntent.putExtra("pid", type);
							RIntent.putExtra("info",
									intent.getExtras().getString("WeaponId"));
							RIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(RIntent);

						}

						break;
					case ALARM:

						// Alarms always get a notification that opens AlarmDetailsActivity with
						// the alarm id, in addition to the in-app message or dialog.
						AlarmId = intent.getExtras().getString("MessageId");

						Intent intentAlert = new Intent(context,
								AlarmDetailsActivity.class);
						intentAlert.putExtra("MessageId", AlarmId);
						generateNotification(context, message, intentAlert,
								R.raw.shortalarmsound);

						if (isForeground("com.projects.gms")) {
							displayMessage(context, message, type, AlarmId);
						} else {

							Intent RIntent = new Intent(this,
									DialogActivity.class);
							RIntent.putExtra("message", message);
							RIntent.putExtra("pid", type);
							RIntent.putExtra("info", AlarmId);
							RIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(RIntent);

						}

						break;

					case PRIVATEMESSAGE:

						MessageId = intent.getExtras().getString("MessageId");

						Intent intentPrivateMessage = new Intent(context,
								MessageDetailsActivity.class);
						intentPrivateMessage.putExtra("MessageId", MessageId);

						generateNotification(context, message,
								intentPrivateMessage, R.raw.shortnotificationsound);

						if(isForeground("com.projects.gms")){
							displayMessage(context, message, type, null);
						}

						else {
							Intent RIntent = new Intent(this,
									DialogActivity.class);
							RIntent.putExtra("message", message);
							RIntent.putExtra("pid", type);
							RIntent.putExtra("info", MessageId);
							RIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(RIntent);
						}

						break;

					case ROUTE:

						String GuardRouteId = intent.getExtras().getString("GuardRouteId");

						if(isForeground("com.projects.gms")){
							displayMessage(context, message, type, GuardRouteId);
						}

						else {
							Intent RIntent = new Intent(this,
									DialogActivity.class);
							RIntent.putExtra("message", message);
							RIntent.putExtra("pid", type);
							RIntent.putExtra("info", GuardRouteId);
							RIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(RIntent);

						}

						break;

					case VOICE:

						// The notification opens MainActivity, and the broadcast carries an empty
						// text; no dialog is started in the background.
						Intent intentVoice = new Intent(context,
								MainActivity.class);

						generateNotification(context, message, intentVoice,
								R.raw.shortnotificationsound);
						displayMessage(context, "", type, info);

						break;

					case IMERMESSAGE:

						MessageId = intent.getExtras().getString("MessageId");

						Intent intent2 = new Intent(context, MessageDetailsActivity.class);
						intent2.putExtra("MessageId", MessageId);
						generateNotification(context, message, intent2,R.raw.shortalarmsound);


						if(isForeground("com.projects.gms") ){
							displayMessage(context, message, type, MessageId);
						}
						else{
							Intent RIntent = new Intent(this,DialogActivity.class);
							RIntent.putExtra("message", message);
							RIntent.putExtra("pid", type);
							RIntent.putExtra("info", MessageId);
							RIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(RIntent);

						}

						break;

					// Account approval notifies with WelcomeActivity as its target and broadcasts
					// regardless of which app is in front.
					case ACCOUNTAPPROVED:
						Intent intentAccountPproved = new Intent(
								context,
								WelcomeActivity.class);

						generateNotification(context, message, intentAccountPproved,
								R.raw.shortnotificationsound);
						displayMessage(context, message, type, null);

						break;
					case VISIT:

						String AppointmentId = intent.getExtras().getString(
								"AppointmentId");

						// The notification for a visit opens MessageDetailsActivity with the
						// "MessageId" value, while the server request below uses the separate
						// AppointmentId.
						Intent intentVisiotorMeeting = new Intent(context,
								MessageDetailsActivity.class);
						intentVisiotorMeeting.putExtra("MessageId", info);

						// The callback is asynchronous. On failure it shows an alert built on
						// tContext. On success it copies each visitor field into a
						// MeetingDetailsActivity intent, and a missing or mistyped key throws
						// inside the try, so that activity is then not started.
						GMSUser.getCurrentUser().GetQRVisitorById(
								AppointmentId, new GMSUserGetQRVisitorDone() {

									@Override
									public void getQRVisitorDone(String error,
											boolean success, JSONObject obj) {

										if (!success) {
											Funcs.showAlert(
													error,
													GCMIntentService.this.tContext,
													null).show();
										} else {

											Intent intent = new Intent(
													GCMIntentService.this.tContext,
													MeetingDetailsActivity.class);

											try {
												intent.putExtra(
														"AppointmentId",
														obj.getString("AppointmentId"));
												intent.putExtra(
														"CanAccessSensativeAria",
														obj.getBoolean("CanAccessSensativeAria"));
												intent.putExtra("isCarAllowed",
														obj.getBoolean("isCarAllowed"));
												intent.putExtra("sEndTime",
														obj.getString("sEndTime"));
												intent.putExtra(
														"MeetingNote",
														obj.getString(
																"MeetingNote")
																);
												
												intent.putExtra(
														"MeetingTitle",
														obj.getString(
																"MeetingTitle")
														);
												
												
												intent.putExtra("sStartTime",
														obj.getString("sStartTime"));
												
												intent.putExtra("VisitorCarPlate",
														obj.getString("VisitorCarPlate"));
												
												intent.putExtra("VisitorCellPhone",
														obj.getString("VisitorCellPhone"));
												
												intent.putExtra("VisitorIdNum",
														obj.getString("VisitorIdNum"));
												
												intent.putExtra("VisitorName",
														obj.getString("VisitorName"));
												
												intent.putExtra("HostUserId",
														obj.getString("HostUserId"));
												
												intent.putExtra("ContractorSignDocumentUrl",
														obj.getString("ContractorSignDocumentUrl"));
												
												intent.putExtra("TagNo",
														obj.getString("TagNo"));
												
												intent.putExtra("VisitorHaveSigned",
														obj.getBoolean("VisitorHaveSigned"));
												
												intent.putExtra("VisitorHaveEntered",
														obj.getBoolean("VisitorHaveEntered"));
												
												intent.putExtra("PastVisitorVisitsCount",
														obj.getString("PastVisitorVisitsCount"));
												
												intent.putExtra("HostUserName",
														obj.getString("HostUserName"));
												
												intent.putExtra("VisitorImageUrl",
														obj.getString("VisitorImageUrl"));
												
												intent.putExtra("AuthorizationType",
														obj.getInt("AuthorizationType"));
												
												intent.putExtra("VisitorDestination",
														obj.getString("VisitorDestination"));
												// This intent is started from the service context,
												// so it also needs a new task.
												intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												startActivity(intent);

											} catch (Exception ee) {
												ee.printStackTrace();

											}
										}
									}
								});

						generateNotification(context, message,
								intentVisiotorMeeting,
								R.raw.shortnotificationsound);

						break;

					// This type only posts a notification; it sends no in-app broadcast and starts
					// no dialog.
					case YOMAN:

						Intent intentyoman = new Intent(context,
								WelcomeActivity.class);

						generateNotification(context, message, intentyoman,
								R.raw.shortnotificationsound);

						break;
					// Both location-bound message types take the same path: fetch the message's
					// point and radius, then wait for a location fix.
					case LOCMESSAGE:

						MessageId = intent.getExtras().getString("MessageId");
						handleLocMessages(MessageId, message);

						break;

					case LOCREGMESSAGE:
						MessageId = intent.getExtras().getString("MessageId");
						handleLocMessages(MessageId, message);
						break;

					case USER_DETAILS_CHANGED:

						// The refresh result is ignored here; only the server call matters.
						GMSUser.getCurrentUser().Refresh(new GMSUserRefreshDone() {

							@Override
							public void refreshDone(String error, boolean success) {

							}
						});

						break;

					case SEND_LOC:
						
						// The text comes from the timeForNewLoc string resource instead of the
						// push payload.
						displayMessage(context, getResources().getString(R.string.timeForNewLoc), type, null);

						break;

					case SKYPE:
						try {
							// Builds a "skype:" URI that starts a video call to the organisation's
							// account read from the current user. If no installed app handles that
							// scheme, ActivityNotFoundException is logged and nothing else
							// happens.
							Intent callIntent = new Intent(Intent.ACTION_VIEW);
							String id = GMSUser.getCurrentUser().getString("OrganizationVideoChatAccount");
							callIntent.setData(Uri.parse("skype:"+ id +"?call&video=true"));
							callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(callIntent);
						} catch (ActivityNotFoundException e) {
							Log.e("SKYPE CALL","Skype failed", e);
						}
						break;
						
					// These types, and NONE, are accepted but do nothing.
					case NONE:
					case SIGNUP_DENIED:
					case VERIFY:

						break;

					}
				}
			}
		}
	}

	/**
	 * Requests the message details, ignoring the error and success flags, and reads Latitude,
	 * Longitude, Radius and MessageId as strings. If a key is missing, the JSONException is
	 * printed and no receiver or fetcher is created.
	 */
	private void handleLocMessages(final String messageId, final String message) {
		
		GMSUser.getCurrentUser().getMessageDetails(messageId, true,
				new GMSUserGetMessageDetailsDone() {

					@Override
					public void getMessageDetailsDone(String error,
							boolean success, JSONObject jsonobject) {

						try {

							final String lat = jsonobject.getString("Latitude");
							final String lon = jsonobject
									.getString("Longitude");
							final String radius = jsonobject
									.getString("Radius");
							final String msgid = jsonobject
									.getString("MessageId");

							// The one-element array lets the anonymous receiver reach a GeoFetch
							// that is only created after the receiver is registered; the array is
							// filled before this callback returns.
							final GeoFetch[] fetcher = new GeoFetch[1];
							BroadcastReceiver receiver = new BroadcastReceiver() {

								@Override
								public void onReceive(Context context,
										Intent intent) {

									try {

										// Unregistering itself on the first broadcast makes each
										// receiver handle exactly one fix. The try absorbs the
										// IllegalArgumentException Android throws if the receiver
										// is already unregistered.
										GCMIntentService.this
												.unregisterReceiver(this);

									} catch (Exception e) {
										/* Do Nothing */
									}

									locMessageReceiveHandle(context, intent,
											lat, lon, radius, msgid, message);

									// The fetcher is closed once a fix has been handled; each
									// message has its own, as several may wait for a fix.
									fetcher[0].Close();

								}

							};

							// Each message registers its own receiver on the shared location
							// action, so a single fix broadcast reaches every pending message at
							// once.
							GCMIntentService.this.registerReceiver(receiver,
									new IntentFilter(
											"com.google.android.location.LOCATION"));

							fetcher[0] = new GeoFetch(
									GCMIntentService.this.tContext, null);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						
					}
				});
	}
	
	/**
	 * Follows the same one-fix pattern as handleLocMessages, but reads the point from the nested
	 * "GeoPos" object ("Lat", "Lng") and carries no message id.
	 */
	private void handleLocMissions(String missionId, final String message) {

			GMSUser.getCurrentUser().GetCustomMission(missionId,new GMSUserGetMessageDetailsDone() {
			
			@Override
			public void getMessageDetailsDone(String error, boolean success,JSONObject jsonobject) {
				
				try {
					
					final String lat = jsonobject.getJSONObject("GeoPos").getString("Lat");
					final String lon = jsonobject.getJSONObject("GeoPos").getString("Lng");
					final String radius = jsonobject.getString("Radius");
					
					

					final GeoFetch[] fetcher = new GeoFetch[1];
					BroadcastReceiver receiver = new BroadcastReceiver() {

						@Override
						public void onReceive(Context context, Intent intent) {
							
							try
							{
								GCMIntentService.this.unregisterReceiver(this);
							}
							catch (Exception e)
							{
								/*donothing*/
							}
							
							locMissionReceiveHandle(context, intent, lat,
									lon, radius, message);
						
							fetcher[0].Close();
						}
					};
					GCMIntentService.this.registerReceiver(
							receiver,
							new IntentFilter(
									"com.google.android.location.LOCATION"));
					fetcher[0] = new GeoFetch(GCMIntentService.this.tContext,
							null);
					
		
				} catch (JSONException e) {

					e.printStackTrace();
				}
					
				}
				
			});
	}

	final void locMessageReceiveHandle(Context context, Intent intent,
			String lat, String lon, String radius, String msgid, String message) {
		// The fix comes as a Location extra under the same key as the action; if it is absent, the
		// broadcast is ignored after the receiver has already been removed.
		Location loc = (Location) intent.getExtras().get("com.google.android.location.LOCATION");
		if (loc != null) {
			try {
			MessageType type = MessageType.IMERMESSAGE;
			double latLoc = 0.0;
			double lonLoc = 0.0;
			// Any coordinate or radius string that does not parse throws NumberFormatException,
			// which the catch below prints, and no message is shown.
			double latMessage = Double.parseDouble(lat);
			double lonMessage = Double.parseDouble(lon);
			double radiusMessage = Double.parseDouble(radius);
			lonLoc = loc.getLongitude();
			latLoc = loc.getLatitude();
			float[] result = new float[2];
			// distanceBetween is a static Location method; it writes the distance in metres into
			// result[0] and the initial bearing into result[1].
			loc.distanceBetween(latLoc, lonLoc, latMessage, lonMessage, result);

			// A message fires when the fix is inside the radius, or when the radius, latitude or
			// longitude is zero, which makes it apply anywhere. For example, with radius "100", a
			// fix 80 m away fires and one 150 m away does not; with radius "0" any fix fires.
			if ((result[0]) <= radiusMessage || radiusMessage == 0f
					|| latMessage == 0f || lonMessage == 0f) {

				// A message that fires gets the same handling as an IMERMESSAGE push: an
				// alarm-sound notification plus an in-app broadcast or a dialog.
				Intent intent2 = new Intent(tContext, MessageDetailsActivity.class);
				intent2.putExtra("MessageId", msgid);

				generateNotification(tContext, message, intent2, R.raw.shortalarmsound);

				if (isForeground("com.projects.gms")) {
					displayMessage(tContext, message, type, msgid);
				} else {
					Intent RIntent = new Intent(tContext, DialogActivity.class);
					RIntent.putExtra("message", message);
					RIntent.putExtra("pid", MessageType.IMERMESSAGE);
					RIntent.putExtra("info", msgid);
					RIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(RIntent);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}
	
	/**
	 * Uses the same distance rule as locMessageReceiveHandle. A mission that fires gets a
	 * notification that opens WelcomeActivity and a broadcast with empty info, whether or not the
	 * app is in front.
	 */
	final void locMissionReceiveHandle(Context context, Intent intent,String lat, String lon, String radius, String message) {
		
		Location loc = (Location) intent.getExtras().get("com.google.android.location.LOCATION");
		
		if (loc != null) 
		try 
		{
			
				MessageType type = MessageType.MISSION;
				
				double latLoc = 0.0;
				double lonLoc = 0.0;
				double latMessage = Double.parseDouble(lat);
				double lonMessage = Double.parseDouble(lon);
				double radiusMessage = Double.parseDouble(radius);
			
				lonLoc = loc.getLongitude();
				latLoc = loc.getLatitude();
				
				float[] result = new float[2];
				loc.distanceBetween(latLoc, lonLoc, latMessage, lonMessage, result);
	
				if ((result[0]) <= radiusMessage || radiusMessage == 0f || latMessage == 0f || lonMessage == 0f) 
				{
	
					Intent intent2 = new Intent(context, WelcomeActivity.class);
	
					generateNotification(context, message, intent2,R.raw.shortnotificationsound);
	
					displayMessage(context, message, type, "");
	
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	

	@Override
	protected void onDeletedMessages(Context context, int total) {
	}

	@Override
	public void onError(Context context, String errorId) {
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Create a notification to inform the user that server has sent a message.
	 */
	@SuppressWarnings("deprecation")
	public static void generateNotification(Context context, String message,
			Intent intent, int soundID) {
		// Uses the older Notification constructor and setLatestEventInfo, hence the deprecation
		// suppression.
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		String title = context.getString(R.string.app_name);

		// The caller's intent is changed in place. CLEAR_TOP with SINGLE_TOP reuses an existing
		// instance of the target activity, delivering the intent to it instead of stacking a new
		// copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Request code 0 with FLAG_UPDATE_CURRENT means pending intents for the same activity
		// share one slot, and their extras are replaced by those of the newest intent.
		notification.setLatestEventInfo(context, title, message, PendingIntent
				.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Vibrate
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// Every notification uses id 0, so each one replaces the previous one in the status bar.
		notificationManager.notify(0, notification);

		// The sound is played by a separate MediaPlayer rather than by the notification, and the
		// player releases itself when playback completes.
		MediaPlayer mediaPlayer = MediaPlayer.create(context, soundID);
		mediaPlayer.start();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		

}

	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	static void displayMessage(Context context, String message,
			MessageType pid, String info) {
		// setPackage limits delivery to receivers in this app. Receivers read the text under
		// EXTRA_MESSAGE, along with the "pid" enum and the "info" id, which may be null or empty.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.putExtra("pid", pid);
		intent.putExtra("info", info);

		context.sendBroadcast(intent);
	}

	public enum MessageType {
		/**
		 * onMessage selects the type whose code equals the message's pid.
		 */
		NONE(0), ALARM(1), PRIVATEMESSAGE(2), ACCOUNTAPPROVED(3), USER_DETAILS_CHANGED(
				4), SIGNUP_DENIED(5), VERIFY(6), SEND_LOC(7), IMERMESSAGE(8), VISIT(
				9), ROUTE(10), VOICE(11), SCANPOINT(12), WEAPON(13), YOMAN(14), LOCMESSAGE(
				15), LOCREGMESSAGE(16), MISSION(17),SKYPE(19);

		/**
		 * Codes are not contiguous: 18 has no type, so a pid of 18 matches nothing and is ignored.
		 */
		private int code;
		private MessageType(int c) {
			code = c;
		}

		/**
		 * The method is private, but it is still callable from the enclosing class, which is where
		 * onMessage uses it.
		 */
		private int getCode() {
			return code;
		}

		private void setCode(int code) {
			this.code = code;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * getRunningTasks(1) returns only the top task, and on newer Android versions it is limited to
	 * the caller's own tasks. The check is whether that task's top activity belongs to myPackage.
	 */
	public boolean isForeground(String myPackage) {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);

		ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
		return componentInfo.getPackageName().equals(myPackage);
	}
}
