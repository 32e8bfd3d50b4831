/*
 * A panic-alarm screen: a right fling on the seek bar enables the alert button, and releasing that
 * button re-locks it, waits for a location broadcast and dials the organization's emergency
 * number. When the fix arrives, singleUpdateReceiver texts up to three stored numbers and sends a
 * Panic alarm through GMSUser. While the fragment is resumed, a SEND_LOC push makes it wait for
 * another location broadcast and report it with SendLocation. The action-bar button loads
 * order-operation lists into a context menu, and each item shows that entry's description. Both
 * location flows share geofetcher, and whichever receiver handles a broadcast closes it and sets
 * it to null.
 */
package com.projects.gms.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsManager;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.projects.api.AlarmType;
import com.projects.gms.GCMIntentService;
import com.projects.gms.R;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserGetMessageDetailsDone;
import com.projects.gms.events.GMSUserGetMessagesDone;
import com.projects.gms.events.GMSUserPushDone;
import com.projects.gms.tools.Funcs;
import com.projects.gms.tools.GeoFetch;
import com.projects.gms.tools.gui.GMSImageButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrgentPushActivity extends Fragment {

	private GMSImageButton panicinfo;
	boolean flashlight = false;
	/**
	 * unlockframe and lock are shown alternately: unlockframe while the alert button is disabled,
	 * lock while it is enabled.
	 */
	FrameLayout unlockframe;
	FrameLayout lock;
	ImageButton btnalert;
	LinearLayout panicLayout;
	LinearLayout mainsc;
	SeekBar sb;
	GestureDetector gestureDetector;
	Context tContext;
	/**
	 * Progress dialog opened when the alert button is released and dismissed by
	 * singleUpdateReceiver.
	 */
	Dialog gdialog;
	/**
	 * Shared by the panic and SEND_LOC flows; each receiver closes it and sets it to null after
	 * handling a broadcast, and onDestroy closes whatever is still set.
	 */
	GeoFetch geofetcher;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_cheif, container, false);

		tContext = this.getActivity();

		// The menu button belongs to the activity's action-bar custom view, not this layout, so it
		// is shown here and hidden again in onDestroy.
		ImageButton menuButton = (ImageButton) getActivity().getActionBar()
				.getCustomView().findViewById(R.id.menuButton);
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setImageResource(R.drawable.ic_action_accept);

		panicinfo = (GMSImageButton) v.findViewById(R.id.panicinfo);
		sb = (SeekBar) v.findViewById(R.id.sbswipe);
		panicLayout = (LinearLayout) v.findViewById(R.id.panicLayout);
		btnalert = (ImageButton) v.findViewById(R.id.btnalert);
		panicLayout.getLayoutParams();
		btnalert.measure(0, 0);

		gestureDetector = new GestureDetector(getActivity(),
				new MyGestureDetector());

		panicinfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog d = Funcs.showAlert(getResources().getString(
						R.string.urgentinfo), tContext, null);
				d.show();
			}
		});

		mainsc = (LinearLayout) v.findViewById(R.id.main);

		// Doubles the thumb offset by a left shift, e.g. an offset of 8 becomes 16.
		sb.setThumbOffset(sb.getThumbOffset() << 1);

		lock = (FrameLayout) v.findViewById(R.id.lock);
		unlockframe = (FrameLayout) v.findViewById(R.id.unlockframe);

		// Only a qualifying fling in MyGestureDetector enables the button.
		btnalert.setEnabled(false);

		menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The list is wrapped with the tag GMSFor "SADAP" and stored on the clicked view,
				// which is how onCreateContextMenu knows what to build.
				GMSUser.getCurrentUser().GetOrderOperationalList(
						new GMSUserGetMessagesDone() {
							@Override
							public void getMessagesDone(String msg,
									boolean success, JSONArray result) {
								try {
									if (result.length() == 0) {
										Funcs.showAlert("There are no lists",
												tContext, null).show();
									} else {
										JSONObject menudata = new JSONObject();
										menudata.put("GMSFor", "SADAP");
										menudata.put("GMSObj", result);
										v.setTag(menudata);
										UrgentPushActivity.this
												.registerForContextMenu(v);
										// registerForContextMenu makes the view long-clickable;
										// turning that off leaves openContextMenu below as the
										// only way to open the menu.
										v.setLongClickable(false);
										getActivity().openContextMenu(v);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		});

		// Puts the screen back in its locked state; it ignores its view argument, so the release
		// handler can pass null, and onResume repeats the same steps.
		final OnClickListener lockFun = new OnClickListener() {
			@Override
			public void onClick(View v) {
				lock.setVisibility(View.GONE);
				unlockframe.setVisibility(View.VISIBLE);
				btnalert.setEnabled(false);
				btnalert.setColorFilter(Color.argb(80, 250, 250, 250),
						PorterDuff.Mode.MULTIPLY);
			}
		};
		lock.setOnClickListener(lockFun);
		btnalert.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// touchEffect runs first, so on release its clear tint is replaced at once by
				// lockFun's dim tint.
				boolean result = touchEffect(v, event);
				if (event.getAction() == MotionEvent.ACTION_UP) {

					lockFun.onClick(null);

					gdialog = Funcs.showProgress(getResources().getString(
							R.string.waitforgps), tContext);

					// call single update listener
					IntentFilter locationFilter = new IntentFilter("com.google.android.location.LOCATION");
					// The flags overload exists from Android 13; RECEIVER_NOT_EXPORTED keeps
					// broadcasts from other apps out of this receiver.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						UrgentPushActivity.this.getActivity().registerReceiver(
								UrgentPushActivity.this.singleUpdateReceiver,
								locationFilter, Context.RECEIVER_NOT_EXPORTED);
					} else {
						UrgentPushActivity.this.getActivity().registerReceiver(
								UrgentPushActivity.this.singleUpdateReceiver,
								locationFilter);
					}
					geofetcher = new GeoFetch(tContext, getActivity());
					GMSUser gUser = GMSUser.getCurrentUser();	
					try {
						 
					// If orgEmerPhone is absent, getString throws and no call is placed. The outer
					// catch tells the user, and the location request still goes ahead.
					Uri number = Uri.parse("tel:" + gUser.getUserDetails().getString("orgEmerPhone"));
					Intent callIntent = new Intent(Intent.ACTION_CALL,number);
						try {

						    Intent intent = new Intent(Intent.ACTION_CALL,number);
						    // Pinning the package routes the call to the system phone app;
						    // startActivity throws when that component is absent, which leads to
						    // the fallback, and a failure there reaches the outer catch and its
						    // toast.
						    intent.setPackage("com.android.phone");
						    tContext.startActivity(intent);

						} catch (Exception ex) {

							// fall back to any app that handles the call
							Intent intent = new Intent(Intent.ACTION_CALL,number);
							tContext.startActivity(intent);

						}
					} catch (Exception e) {
						Toast.makeText(tContext, getResources().getString(R.string.call_failed), Toast.LENGTH_LONG).show();
					}

				}
				// True for down and up keeps the button receiving the rest of the gesture; other
				// actions return false.
				return result;
			}
		});

		sb.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches go to the gesture detector first; onFling always returns false, so
				// unlocking happens as a side effect of the detector.
				return gestureDetector.onTouchEvent(event);
			}
		});
		sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The flag stops a second countdown from starting while one is still rolling the
				// bar back; onFinish clears it.
				if (!returnSB) {
					returnSB = true;
					returnSB(sb);
				}
			}

		});
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);

		// The tag is the JSONObject stored by the menu button's callback; any other tag throws,
		// and the empty outer catch leaves the menu with just its defaults.
		JSONObject menudata = (JSONObject) view.getTag();
		try {
			if (menudata.getString("GMSFor").equals("SADAP")) {
				JSONArray data = menudata.getJSONArray("GMSObj");
				menu.setHeaderTitle("סדפים");
				for (int i = 0; i < data.length(); ++i) {
					try {
						// Each item's id is the entry's OrderOperationId parsed as an int; a
						// non-numeric id throws NumberFormatException, which only the outer catch
						// handles, so entries after it are not added.
						menu.add(0, Integer.parseInt(data.getJSONObject(i)
								.getString("OrderOperationId")), 0, data
								.getJSONObject(i).getString(
										"OrderOperationName")).setOnMenuItemClickListener(
								new OnMenuItemClickListener() {

									@Override
									public boolean onMenuItemClick(MenuItem item) {
										// The id set above is sent back to fetch that operation's
										// details.
										int id = item.getItemId();
										GMSUser.getCurrentUser()
												.getOrderOperational(
														id,
														new GMSUserGetMessageDetailsDone() {
															@Override
															public void getMessageDetailsDone(
																	String msg,
																	boolean success,
																	JSONObject result) {
																try {
																	Funcs.showAlert(
																			result.getString("OrderOperationDescription"),
																			tContext,
																			null)
																			.show();
																} catch (JSONException e) {
																	e.printStackTrace();
																}
															}
														});

										// Returning true marks the click as handled, so the
										// fragment's onContextItemSelected is not called for it.
										return true;
									}
								});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return;

			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ImageButton menuButton = (ImageButton) getActivity().getActionBar()
				.getCustomView().findViewById(R.id.menuButton);
		menuButton.setVisibility(View.GONE);
		// Left before a location fix arrived: no receiver or fetcher outlives the screen.
		try {
			// unregisterReceiver throws when the receiver is not registered; the empty catches
			// make each call harmless in that case.
			getActivity().unregisterReceiver(singleUpdateReceiver);
		} catch (Exception e) {
		}
		try {
			getActivity().unregisterReceiver(locationUpdateReceiver);
		} catch (Exception e) {
		}
		if (geofetcher != null)
			geofetcher.Close();
	}

	protected boolean touchEffect(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Dim the image while it is pressed.
			view.setColorFilter(Color.argb(80, 250, 250, 250),
					PorterDuff.Mode.MULTIPLY);
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Set the color tint to transparent (0 alpha).
			view.setColorFilter(Color.argb(0, 50, 50, 50),
					PorterDuff.Mode.XOR);
			return true;
		}
		// Move and cancel events return false and leave the current tint as it is.
		return false;
	}
	
	
	int prevProgress = 4;
	boolean returnSB = false;

	@Override
	public void onPause() {
		// Pairs with the registration in onResume, so SEND_LOC pushes are handled only while the
		// fragment is resumed.
		getActivity().unregisterReceiver(sendLocationReceiver);
		getActivity().overridePendingTransition(
				android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		super.onPause();
	}

	public void returnSB(final SeekBar sb) {
		// The timer lasts progress × 10 ms and ticks every 10 ms, taking 10 off each tick. From
		// progress 60 it runs 600 ms and reaches 0 after 6 ticks; later ticks are clamped at 0 by
		// setProgress, and onFinish sets 0 again.
		new CountDownTimer(sb.getProgress() * 10,
				10) {
			@Override
			public void onFinish() {
				UrgentPushActivity.this.sb.setProgress(0);
				returnSB = false;
			}

			@Override
			public void onTick(long millisUntilFinished) {
				sb.setProgress(sb.getProgress() - 10);
			}
		}.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().registerReceiver(sendLocationReceiver,
				new IntentFilter(GCMIntentService.DISPLAY_MESSAGE_ACTION));

		// Every resume starts locked, so a fresh swipe is needed before the alert button works.
		lock.setVisibility(View.GONE);
		unlockframe.setVisibility(View.VISIBLE);
		btnalert.setEnabled(false);
		btnalert.setColorFilter(Color.argb(80, 250, 250, 250),
				PorterDuff.Mode.MULTIPLY);

	}

	/**
	 * Distances are in pixels and the velocity is in pixels per second, as MotionEvent and onFling
	 * report them.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	class MyGestureDetector extends SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// A fling that drifts more than 250 px vertically is ignored.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY
						&& (sb.getProgress() > 50)) {
					// Reached only for a left-to-right fling longer than 120 px, faster than 200
					// px/s, and with the bar past 50. For example, from x=100 to x=260 at 500 px/s
					// with progress 70 unlocks, while the same fling at progress 40 does not.
					unlockframe.setVisibility(View.GONE);
					lock.setVisibility(View.VISIBLE);
					btnalert.setEnabled(true);
					sb.setProgress(0);
					btnalert.setColorFilter(Color.argb(0, 50, 50, 50),
							PorterDuff.Mode.XOR);
				}
			} catch (Exception e) {
			}
			// Always returns false, including when the catch swallows an exception such as a null
			// start event.
			return false;
		}

	}

	private int numTimesPasswordWrong = 0;
	/**
	 * Unregisters itself on the first broadcast, so only one fix is handled per press. A broadcast
	 * with no location sends nothing, but the fetcher is still closed.
	 */
	protected BroadcastReceiver singleUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			gdialog.dismiss();
			try {
				UrgentPushActivity.this.getActivity().unregisterReceiver(UrgentPushActivity.this.singleUpdateReceiver);
			} catch (Exception e1) {
			}
			Location loc = (Location) intent.getParcelableExtra("com.google.android.location.LOCATION");
			if (loc != null) {
				GMSUser GU = GMSUser.getCurrentUser();
				final Dialog dialog = Funcs.showProgress(getResources().getString(R.string.processAlarm), tContext);

				try {
					String usremp = getResources().getString(R.string.alertortuser);
					// Each configured number gets four texts: the holder's name line, the
					// follow-up text, a Waze link and a Google Maps link, both built from the
					// fix's latitude and longitude.
					String usrname = "(" + GU.getUserDetails().getString("holderName") + ") " + usremp;

					String followuptext = getResources().getString(R.string.followuptext);

					String waze = "http://waze.to/?ll=" + loc.getLatitude() + "," + loc.getLongitude() + "&navigate=yes";
					String googlemaps = "http://maps.google.com/?daddr=" + loc.getLatitude() + "," + loc.getLongitude();

					SmsManager smsManager = SmsManager.getDefault();
					// getString throws JSONException when a key is missing, which skips the
					// remaining texts; the catch then lets the alarm below go out anyway.
					if (GU.getUserDetails().getString("sms1") != null && GU.getUserDetails().getString("sms1").equals("") == false) {
						smsManager.sendTextMessage(GU.getUserDetails().getString("sms1"), null, usrname, null, null);
						smsManager.sendTextMessage(GU.getUserDetails().getString("sms1"), null, followuptext, null, null);
						smsManager.sendTextMessage(GU.getUserDetails().getString("sms1"), null, waze, null, null);
						smsManager.sendTextMessage(GU.getUserDetails().getString("sms1"), null, googlemaps, null, null);
					}
					if (GU.getUserDetails().getString("sms2") != null && GU.getUserDetails().getString("sms2").equals("") == false) {
						smsManager.sendTextMessage(GU.getUserDetails().getString("sms2"), null, usrname, null, null);
						smsManager.sendTextMessage(GU.getUserDetails().getString("sms2"), null, followuptext, null, null);
						smsManager.sendTextMessage(GU.getUserDetails().getString("sms2"), null, waze, null, null);
						smsManager.sendTextMessage(GU.getUserDetails().getString("sms2"), null, googlemaps, null, null);
					}
					if (GU.getUserDetails().getString("sms3") != null && GU.getUserDetails().getString("sms3").equals("") == false) {
						smsManager.sendTextMessage(GU.getUserDetails().getString("sms3"), null, usrname, null, null);
						smsManager.sendTextMessage(GU.getUserDetails().getString("sms3"), null, followuptext, null, null);
						smsManager.sendTextMessage(GU.getUserDetails().getString("sms3"), null, waze, null, null);
						smsManager.sendTextMessage(GU.getUserDetails().getString("sms3"), null, googlemaps, null, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The alarm is sent whether or not the texts went out. On failure the server
				// message is shown; on success letAlarmLocation is set to true.
				GU.SendAlarm(AlarmType.Panic,loc, new GMSUserPushDone() {
					@Override
					public void pushDone(String msg, boolean success) {
						if (!success) {
							dialog.dismiss();
							AlertDialog d = Funcs.showAlert(msg,
									tContext, null);

							d.show();
						} else if (success) {
							GMSUser gu = GMSUser.getCurrentUser();
							gu.setBoolean("letAlarmLocation", true);
							dialog.dismiss();     
						}
					}
				});
			}
			geofetcher.Close();
			geofetcher = null;
		}
	};

	// A SEND_LOC push asks for the guard's location: locationUpdateReceiver reports the next fix.
	protected BroadcastReceiver sendLocationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Enum constants are single instances, so the reference comparison is enough; an
			// absent extra yields null and the push is ignored.
			if (intent.getSerializableExtra("pid") != GCMIntentService.MessageType.SEND_LOC)
				return;
			getActivity().registerReceiver(locationUpdateReceiver,
					new IntentFilter("com.google.android.location.LOCATION"));
			geofetcher = new GeoFetch(tContext, getActivity());
		}
	};

	protected BroadcastReceiver locationUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Unregistering first means each SEND_LOC push reports at most one fix.
			try {
				UrgentPushActivity.this.getActivity()
						.unregisterReceiver(UrgentPushActivity.this.locationUpdateReceiver);
			} catch (Exception e) {
			}

			Location loc = (Location) intent.getParcelableExtra(
					"com.google.android.location.LOCATION");

			if (loc != null) {
				GMSUser.getCurrentUser().SendLocation(loc,
						new GMSUserPushDone() {

							@Override
							public void pushDone(String msg, boolean success) {
								if (!success) {
									Funcs.showAlert(msg, tContext, null)
											.show();
								} else if (success) {
									Toast.makeText(
											tContext,
											getResources()
													.getString(
															R.string.location_registryed),
											Toast.LENGTH_LONG).show();
								}
							}
						});
			}
			// The fetcher is closed even when the broadcast carried no location.
			geofetcher.Close();
			geofetcher = null;
		}
	};

}
