/*
 * Shows the signed-in user's inbox and outbox as tables inside a three-tab TabHost, and opens the
 * matching screen when a message is tapped. Pages of messages come from GMSUser calls; each
 * callback hands its JSON array to getData, which appends rows and a trailing read-more row.
 * Paging state lives in indexStart and pindexStart: read-more advances them, and refresh reloads
 * every row shown so far. Tapping a route message loads its route points into a context menu.
 * Picking a point opens navigation and starts a half-hourly timer that compares locations
 * delivered by a broadcast receiver.
 */
package com.projects.gms.activities;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.projects.gms.GCMIntentService;
import com.projects.gms.R;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserGetMessageDetailsDone;
import com.projects.gms.events.GMSUserGetMessagesDone;
import com.projects.gms.tools.Funcs;
import com.projects.gms.tools.GeoFetch;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles tab switches through onTabChanged, which onCreateView registers on the TabHost.
 */
public class MsgActivity extends Fragment implements
		TabHost.OnTabChangeListener {

	LinearLayout composebtn, logisticbtn;
	Dialog dialog;
	TabHost tabHost;
	private View rootView;
	TableLayout inboxTable;
	TableLayout outboxTable;
	/**
	 * Offset of the last inbox page requested; readMoreClicked advances it by numMessages, and
	 * RefreshClicked uses it to size the reload.
	 */
	int indexStart = 0;
	int numMessages = 10;

	/**
	 * Outbox counterpart of indexStart, kept separate so the two tables page independently.
	 */
	int pindexStart = 0;
	int pnumMessages = 10;

	int mone = 0;

	ImageButton btnRefresh;
	boolean firstTime = true;

	TextView headline;

	String startLat;
	String startLon;
	String endLat;
	String endLon;

	public MsgActivity() {
	}

	/**
	 * Route points of the last tapped route message; its length gives the id of the exit item,
	 * which follows route item ids 0 to n-1.
	 */
	JSONArray routes;

	/**
	 * Clears both tables and reloads both from offset 0. onTabChanged calls it with a null view,
	 * so it must not use its argument.
	 */
	private OnClickListener RefreshClicked = new OnClickListener() {

		public void onClick(View v) {

			try {

				// getData only appends rows, so without clearing first the reloaded messages would
				// be shown twice.
				inboxTable.removeAllViews();
				outboxTable.removeAllViews();

				// Both requests below share this one dialog, and each success or failure callback
				// dismisses it.
				dialog = Funcs.showProgress(getResources().getString(
						R.string.waitwhileloading), tContext);

				GMSUser currUser = GMSUser.getCurrentUser();
				// The count grows with paging so a refresh reloads every row already shown, not
				// just the first page. indexStart is the offset of the last page shown, so with
				// indexStart 0 and numMessages 10 this asks for rows 0 to 10.
				currUser.GetMessages(0, indexStart + numMessages, 2,
						new GMSUserGetMessagesDone() {

							@Override
							public void getMessagesDone(String error,
									boolean success, JSONArray result) {
								try {
									if (!success) {
										dialog.dismiss();
										// Alert Dialog
										Funcs.showAlert(error, tContext, null)
												.show();
									} else {

										getData(inboxTable, result, 0);

										dialog.dismiss();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

				// Same reload for the outbox, without the third argument the inbox call passes;
				// after two read-more clicks pindexStart is 20, so 30 rows are asked for.
				currUser.GetOutMessages(0, pindexStart + pnumMessages,
						new GMSUserGetMessagesDone() {

							@Override
							public void getMessagesDone(String error,
									boolean success, JSONArray result) {
								try {
									if (!success) {
										dialog.dismiss();
										// Alert Dialog
										Funcs.showAlert(error, tContext, null)
												.show();
									} else {

										getData(outboxTable, result, 0);

										dialog.dismiss();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Opens the compose screen.
	 */
	private OnClickListener btnMsgClicked = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent msgIntent = new Intent(getActivity(),
					NewMessageActivity.class);
			startActivity(msgIntent);
		}
	};

	/**
	 * Loads the next page of one table. Tag 0 means inbox and 1 means outbox; only getData's
	 * read-more row sets that tag. The offset is advanced before the request, so with indexStart 0
	 * and numMessages 10 the first click asks for 10 rows starting at offset 10.
	 */
	OnClickListener readMoreClicked = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The cast unboxes an Integer tag, so a view without one throws here.
			final int typ = (Integer) v.getTag();

			dialog = Funcs.showProgress(
					getResources().getString(R.string.waitwhileloading),
					tContext);

			if (typ == 0) {
				indexStart += numMessages;
				GMSUser.getCurrentUser().GetMessages(indexStart, numMessages,
						2, new GMSUserGetMessagesDone() {

							@Override
							public void getMessagesDone(String error,
									boolean success, JSONArray result) {
								try {
									if (!success) {
										dialog.dismiss();
										// Alert Dialog
										Funcs.showAlert(error, tContext, null)
												.show();
									} else {

										// The read-more row was already removed, so this page
										// lands after the rows already shown, and getData adds a
										// fresh read-more row at the end.
										getData(inboxTable, result, 0);

										dialog.dismiss();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			} else {
				pindexStart += pnumMessages;
				GMSUser.getCurrentUser().GetOutMessages(pindexStart,
						pnumMessages, new GMSUserGetMessagesDone() {

							@Override
							public void getMessagesDone(String error,
									boolean success, JSONArray result) {
								try {
									if (!success) {
										dialog.dismiss();
										// Alert Dialog
										Funcs.showAlert(error, tContext, null)
												.show();
									} else {

										getData(outboxTable, result, 0);

										dialog.dismiss();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		}
	};

	/**
	 * Builds the tabs and starts the first load of both tables.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_msg, container, false);

		// Cached first because the listeners and callbacks below pass tContext to the dialog and
		// alert helpers.
		tContext = getActivity();

		// The refresh button sits in the activity's action bar rather than in this fragment's
		// layout, so it is shown here and hidden again in onDestroy.
		ImageButton btnRefresh = (ImageButton) getActivity().getActionBar()
				.getCustomView().findViewById(R.id.btnrefresh);
		btnRefresh.setVisibility(View.VISIBLE);
		btnRefresh.setImageResource(R.drawable.abrefresh);
		btnRefresh.setOnClickListener(RefreshClicked);

		inboxTable = (TableLayout) rootView.findViewById(R.id.IncomingMsgsView);
		outboxTable = (TableLayout) rootView.findViewById(R.id.OutgoingMsgView);

		composebtn = (LinearLayout) rootView.findViewById(R.id.ComposeMsgBtn);
		logisticbtn = (LinearLayout) rootView.findViewById(R.id.LogisticBtn);
		composebtn.setOnClickListener(btnMsgClicked);
		GMSUser currUser = GMSUser.getCurrentUser();

		logisticbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent logistIntent = new Intent(getActivity(),
						NewLogisticMissionActivity.class);
				startActivity(logistIntent);
			}
		});

		dialog = Funcs.showProgress(
				getResources().getString(R.string.waitwhileloading), tContext);

		// Initial load: the first numMessages inbox messages from offset 0.
		currUser.GetMessages(0, numMessages, 2, new GMSUserGetMessagesDone() {

			@Override
			public void getMessagesDone(String error, boolean success,
					JSONArray result) {
				try {
					if (!success) {
						dialog.dismiss();
						// Alert Dialog
						Funcs.showAlert(error, tContext, null).show();
					} else {

						getData(inboxTable, result, 0);

						dialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// The outbox starts with numMessages, which equals pnumMessages at 10, so later paging by
		// pnumMessages lines up.
		currUser.GetOutMessages(0, numMessages,
				new GMSUserGetMessagesDone() {

					@Override
					public void getMessagesDone(String error, boolean success,
							JSONArray result) {
						try {
							if (!success) {
								dialog.dismiss();
								// Alert Dialog
								Funcs.showAlert(error, tContext, null).show();
							} else {

								getData(outboxTable, result, 0);

								dialog.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		// Must be found before setupTabs, which calls setup and addTab on it.
		tabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);

		setupTabs();

		// Gives every tab an equal share of the screen width; a 1080-pixel screen with three tabs
		// gives each 360.
		int screenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();

		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().width = screenWidth
					/ tabHost.getTabWidget().getChildCount();
		}

		tabHost.setOnTabChangedListener(this);

		// The first tab is painted as selected here because onTabChanged has not run for the
		// starting tab.
		tabHost.getTabWidget()
				.getChildAt(0)
				.setBackgroundColor(
						Color.parseColor("#2b1e6a")); // selected

		return rootView;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The tag is the message JSON set by getData. MessageTypeId picks the target: "7" opens alarm
	 * details, "20" opens a route menu, "300" plays audio, "400" (outbox rows) opens details with
	 * isInbox false, and any other type opens details directly.
	 */
	private OnClickListener MessageClicked = new OnClickListener() {

		@Override
		public void onClick(View v) {

			try {
				Intent intent = null;
				JSONObject object = (JSONObject) v.getTag();
				String messageId = null;
				boolean attachment = false;
				// If MessageId or HaveAttachment is missing, attachment stays false; messageId
				// stays null only when MessageId itself is missing.
				try {
					messageId = object.getString("MessageId");
					attachment = object.getBoolean("HaveAttachment");
				} catch (Exception err) {
					attachment = false;
				}

				// getString throws when MessageTypeId is absent; the outer catch logs it and
				// nothing opens.
				if (object.getString("MessageTypeId").equals("7")) {
					intent = new Intent(getActivity(),
							AlarmDetailsActivity.class);
					intent.putExtra("MessageId", messageId);
					intent.putExtra("HaveAttachment", attachment);
				} else if (object.getString("MessageTypeId").equals("20")) {

					String guardRouteId = object.getString("GuardRouteId");

					GMSUser CurrUser = GMSUser.getCurrentUser();

					// Route points arrive asynchronously, so the menu is opened from the callback,
					// not from this click.
					CurrUser.getRouteDetails(guardRouteId, new GMSUserGetMessageDetailsDone() {

						@Override
						public void getMessageDetailsDone(String error,
								boolean success, JSONObject result) {
							try {
								if (!success) {

									// Alert Dialog
									Funcs.showAlert(error, tContext, null)
											.show();

								} else {

									mone = 0;
									firstTime = true;
									// Res holds the route list as JSON text, which is parsed into
									// its own array.
									routes = new JSONArray(result.getString("Res"));

									// Route is the same object as the view's tag, so these puts
									// change the stored message itself.
									JSONObject Route = object;
									Route.put("GMSFor", "ROUTES");
									Route.put("GMSObj", routes);

									// The message in the tag also carries the routes, which
									// onCreateContextMenu reads through GMSFor, so a later tap
									// still finds the message.
									v.setTag(Route);

									// Registration plus setLongClickable(false) keeps the menu
									// reachable only through this tap, not through a long press.
									registerForContextMenu(v);
									v.setLongClickable(false);

									// Triggers onCreateContextMenu, which reads the GMSFor marker
									// just stored.
									getActivity().openContextMenu(v);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

				} else if (object.getString("MessageTypeId").equals("300")) // audio file
				{
					intent = new Intent();
					intent.putExtra("HaveAttachment", attachment);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					String voiceFileUrl = object.getString("VoiceFileUrl");
					Uri voiceUri = Uri.parse(voiceFileUrl);
					intent.setDataAndType(voiceUri, "audio/*");

					startActivity(intent);

					dialog.dismiss();

				} else {
					intent = new Intent(getActivity(),
							MessageDetailsActivity.class);
					intent.putExtra("MessageId", messageId);
					intent.putExtra("HaveAttachment", attachment);

					// "400" is written by getData for every outbox row.
					if (object.getString("MessageTypeId").equals("400")) //Outbox messages
					{
						intent.putExtra("isInbox", false);
					} else {
						// Other inbox types start details here without the isInbox extra and
						// return early, skipping the shared start below.
						Intent Msgintent = new Intent(getActivity(),
								MessageDetailsActivity.class);
						Msgintent
								.putExtra("MessageId", messageId);
						Msgintent.putExtra("HaveAttachment", attachment);
						startActivity(Msgintent);
						return;
					}
				}

				// intent stays null in the route branch, so nothing is started there.
				if (intent != null) {
					startActivity(intent);
				}

			} catch (Exception err) {
				err.printStackTrace();
			}
		}
	};

	/**
	 * Builds the menu only for tags marked ROUTES: one item per route point, then an exit item. A
	 * tag without GMSFor throws, and the empty catch leaves the menu empty.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		JSONObject Route = (JSONObject) v.getTag();

		try {

			if (Route.getString("GMSFor").equals("ROUTES")) {
				final JSONArray jsonArray = Route.getJSONArray("GMSObj");
				menu.setHeaderTitle("Routes");
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						// The item id is the route index, so the click handler looks its
						// coordinates up by item.getItemId().
						MenuItem it = menu.add(Menu.NONE, i, Menu.NONE,
								jsonArray.getJSONObject(i).getString("Name"));
						it.setOnMenuItemClickListener(new OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {

								try {

									// Builds a geo URI; Lat 32.1 and Lng 34.8 give geo:32.1,34.8.
									// The package is pinned to one navigation app, so if it is
									// missing startActivity throws, the catch shows the alert, and
									// no tracking starts.
									Intent intent = new Intent(
											android.content.Intent.ACTION_VIEW,
											Uri.parse("geo:"
													+ jsonArray.getJSONObject(
															item.getItemId()).getDouble(
															"Lat")
													+ ","
													+ jsonArray.getJSONObject(
															item.getItemId()).getDouble(
															"Lng")));
									intent.setPackage("com.waze");

									startActivity(intent);

									// A route point chosen before stops its checks first.
									if (timer != null) {
										timer.cancel();
										geofetcher.Close();
										getActivity().unregisterReceiver(locationUpdateReceiver);
									}

									// Registering location request broadcast
									// receiver
									getActivity().registerReceiver(
											locationUpdateReceiver,
											new IntentFilter(
													"com.google.android.location.LOCATION"));

									// Closed together with the timer cancel whenever tracking
									// stops.
									geofetcher = new GeoFetch(tContext, null);

									// Each run compares the previous and current fixes: 400 m
									// apart triggers the notification, 1500 m does not. When
									// prevLoc is null, as on the very first run, it only records
									// currLoc.
									TimerTask scanTask = new TimerTask() {
										public void run() {

											if (prevLoc != null
													&& currLoc != null) {
												if (prevLoc
														.distanceTo(currLoc) < 1000) // not moved more than 1000 meters
												{

													// Sending Notification to
													// control
													// room
													Intent notificationIntent = new Intent(
															tContext,
															MainActivity.class);

													GCMIntentService
															.generateNotification(
																	tContext,
																	"User hasn't been moving for last half hour",
																	notificationIntent,
																	R.raw.shortnotificationsound);
												}
											}

											// Updated on every run, so the next comparison spans
											// exactly one period.
											prevLoc = currLoc;
										}
									};

									timer = new Timer();
									long delay = 0;
									// 30 * 60 * 1000 is 1,800,000 ms; delay 0 makes the first run
									// happen at once.
									timer.scheduleAtFixedRate(scanTask, delay,
											30 * 60 * 1000); // every half an hour

								} catch (Exception ed) {
									Funcs.showAlert(
											"Waze not installed. Please install and try again.",
											tContext, null).show();
								}

								return false;

							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Id routes.length() places the exit item after the route ids 0 to n-1.
				MenuItem it = menu.add(Menu.NONE, routes.length(), Menu.NONE,
						"Exit Route Mode");
				it.setOnMenuItemClickListener(new OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {

						// Setting timer to null makes a second exit a no-op.
						if (timer != null) {
							timer.cancel(); // stop the timer
							geofetcher.Close();
							getActivity().unregisterReceiver(locationUpdateReceiver);
							timer = null;
						}

						return false;

					}
				});

			}

		} catch (Exception err) {
		}

	}

	/**
	 * currLoc is written by the receiver and prevLoc by the Timer's background thread.
	 */
	Location prevLoc, currLoc;//stores previous and current locations
	GeoFetch geofetcher;
	Timer timer;
	Context tContext;

	/**
	 * Stops any running route tracking and hides the shared refresh button before the fragment
	 * goes.
	 */
	@Override
	public void onDestroy() {

		if (timer != null) {
			timer.cancel();
			geofetcher.Close();
			getActivity().unregisterReceiver(locationUpdateReceiver);
		}

		ImageButton btnRefresh = (ImageButton) getActivity().getActionBar()
				.getCustomView().findViewById(R.id.btnrefresh);
		btnRefresh.setVisibility(View.GONE);

		// remove tabs: the predefined messages list the third tab put over the home screen, when
		// the tab is left; when the whole screen goes, the list goes with it
		FragmentManager mng = this.getFragmentManager();
		Fragment tab = mng.findFragmentById(R.id.realtabcontent);
		if (tab instanceof MessageTypeActivity && isRemoving())
			mng.beginTransaction().remove(tab).commitAllowingStateLoss();

		super.onDestroy();

	}

	/**
	 * Appends, for each message, a msg_item row and a separator row, then one read-more row.
	 * Existing rows are kept, so callers clear the table first when they want a full reload.
	 */
	final void getData(TableLayout Tb, JSONArray ja, int from) throws JSONException {
		for (int i = 0; i < ja.length(); i++) {

			TableRow tr = new TableRow(getActivity());
			tr.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			tr.setGravity(Gravity.CENTER_HORIZONTAL);
			tr.setPadding(0, 2, 0, 2);

			LayoutInflater inflater = getActivity().getLayoutInflater();

			TableRow pr = (TableRow) inflater.inflate(R.layout.msg_item, tr, true);

			FrameLayout MsgItem = (FrameLayout) pr
					.findViewById(R.id.MsgItemborder);

			// Ids are page-relative indexes, so rows from different pages share ids.
			MsgItem.setId(i);
			MsgItem.setOnClickListener(MessageClicked);

			JSONObject msgObj = ja.getJSONObject(i);
			// Mark messages of the outbox table as outgoing
			if (Tb == outboxTable) {
				msgObj.put("MessageTypeId", "400");
			}
			MsgItem.setTag(msgObj);

			TextView msgTitle = (TextView) MsgItem.findViewById(R.id.msgtitle);
			TextView msgDate = (TextView) MsgItem.findViewById(R.id.msgdate);
			TextView msgBody = (TextView) MsgItem.findViewById(R.id.msgbody);

			String Text = ja.getJSONObject(i).getString("MessageText");
			// Keeps the first 49 characters plus "..." for text over 50; a 60-character text
			// becomes 52 characters, and a 50-character text stays unchanged.
			if (Text.length() > 50) {
				Text = Text.substring(0, 49) + "...";
			}
			msgBody.setText(Text);
			msgTitle.setText(ja.getJSONObject(i).getString("MessageSubject"));
			msgDate.setText(ja.getJSONObject(i).getString("sSentDate"));

			Tb.addView(pr);

			TableRow tr2 = new TableRow(getActivity());
			tr2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			tr2.setGravity(Gravity.CENTER_HORIZONTAL);

			LayoutInflater inflater2 = getActivity().getLayoutInflater();

			TableRow pr2 = (TableRow) inflater2.inflate(R.layout.tableseperator, tr2,
					true);
			Tb.addView(pr2);
		}

		TableRow tr5 = new TableRow(getActivity());
		tr5.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		tr5.setGravity(Gravity.CENTER_HORIZONTAL);
		tr5.setPadding(0, 2, 0, 2);

		LayoutInflater inflater5 = getActivity().getLayoutInflater();

		// The read-more row removes itself on click, so the next page appends after the last
		// message.
		final TableRow pr5 = (TableRow) inflater5.inflate(R.layout.msg_item_readmore,
				tr5, true);

		FrameLayout MsgItem = (FrameLayout) pr5.findViewById(R.id.MsgItemborder);
		MsgItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Tb.removeView(pr5);
				if (Tb == outboxTable) {
					// Tag 1 marks the outbox and 0 the inbox, as readMoreClicked expects.
					pr5.setTag(1);
				} else {
					pr5.setTag(0);
				}
				// Passes pr5, which carries the tag, rather than the clicked child v.
				readMoreClicked.onClick(pr5);
			}
		});

		TextView msgTitle = (TextView) MsgItem.findViewById(R.id.msgtitle);
		msgTitle.setText(getResources().getString(R.string.readmore));

		Tb.addView(pr5);
	}

	/**
	 * setup() must run before addTab here. The add order fixes the widget indexes 0, 1 and 2 that
	 * onTabChanged colours.
	 */
	private void setupTabs() {
		tabHost.setup();

		tabHost.addTab(newTab("incoming", R.string.inboxtitle, R.id.InboxTab,
				R.drawable.receicon));
		tabHost.addTab(newTab("outgoing", R.string.outboxtitle, R.id.OutboxTab,
				R.drawable.sendicon));
		tabHost.addTab(newTab("preset", R.string.logistictitle,
				R.id.PresetMissionsTab, R.drawable.presets));
	}

	/**
	 * Builds a tab with a custom indicator; an iconId of -1 hides the icon instead of setting one.
	 */
	private TabHost.TabSpec newTab(String tag, int labelId, int tabContentId,
			int iconId) {

		View indicator = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_msg_customtab1,
				(ViewGroup) rootView.findViewById(android.R.id.tabs), false);
		((TextView) indicator.findViewById(R.id.text)).setText(labelId);
		if (iconId != -1) {
			((ImageView) indicator.findViewById(R.id.icon))
					.setImageResource(iconId);
		} else {
			((ImageView) indicator.findViewById(R.id.icon))
					.setVisibility(View.GONE);
		}

		TabSpec tabSpec = tabHost.newTabSpec(tag);
		tabSpec.setIndicator(indicator);
		tabSpec.setContent(tabContentId);
		return tabSpec;
	}

	/**
	 * Repaints the tab colours. Switching to inbox or outbox refreshes both tables.
	 */
	@Override
	public void onTabChanged(String tabId) {
		if ("incoming".equals(tabId)) {
			tabHost.getTabWidget()
					.getChildAt(0)
					.setBackgroundColor(Color.parseColor("#2b1e6a")); // selected
			tabHost.getTabWidget().getChildAt(1)
					.setBackgroundColor(Color.parseColor("#6d7e9a")); // unselected
			tabHost.getTabWidget().getChildAt(2)
					.setBackgroundColor(Color.parseColor("#6d7e9a")); // unselected
			RefreshClicked.onClick(null);

		} else if ("outgoing".equals(tabId)) {
			tabHost.getTabWidget()
					.getChildAt(1)
					.setBackgroundColor(Color.parseColor("#2b1e6a")); // selected
			tabHost.getTabWidget().getChildAt(0)
					.setBackgroundColor(Color.parseColor("#6d7e9a")); // unselected
			tabHost.getTabWidget().getChildAt(2)
					.setBackgroundColor(Color.parseColor("#6d7e9a")); // unselected

			RefreshClicked.onClick(null);
		} else {

			tabHost.getTabWidget()
					.getChildAt(2)
					.setBackgroundColor(Color.parseColor("#2b1e6a")); // selected
			tabHost.getTabWidget().getChildAt(1)
					.setBackgroundColor(Color.parseColor("#6d7e9a")); // unselected
			tabHost.getTabWidget().getChildAt(0)
					.setBackgroundColor(Color.parseColor("#6d7e9a")); // unselected

			// A new MessageTypeActivity replaces the one shown before each time the third tab is
			// selected.
			FragmentTransaction mTransaction = getFragmentManager()
					.beginTransaction();
			Fragment shown = getFragmentManager().findFragmentById(R.id.realtabcontent);
			if (shown instanceof MessageTypeActivity)
				mTransaction.remove(shown);
			mTransaction.add(R.id.realtabcontent, new MessageTypeActivity());
			mTransaction.commit();

		}
	}

	/**
	 * Stores the latest fix in currLoc for the timer task; an intent without a location leaves the
	 * previous value.
	 */
	protected BroadcastReceiver locationUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Location loc = (Location) intent.getExtras().get(
					"com.google.android.location.LOCATION");

			if (loc != null) {
				currLoc = loc;
			}
		}
	};

}
