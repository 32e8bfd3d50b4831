/*
 * Two-page form that creates a report tied to the device's current location. The first page (ll0)
 * chooses a facility, an employee type, a category and a preset report; the second page (ll2)
 * takes the visitor's name and id number. Facilities and categories load when the screen is
 * created, and choosing a category fetches its preset reports into jobnum. Choosing a preset
 * records its ReportId. Send shows a progress dialog, registers singleUpdateReceiver and starts a
 * GeoFetch; the receiver submits the report with the fix and opens QueriesActivity. The JSON
 * arrays in fields stay parallel to their spinners, so positions map back to ids.
 */
package com.projects.gms.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.projects.gms.R;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserGetMessagesDone;
import com.projects.gms.events.GMSUserPushDone;
import com.projects.gms.tools.Funcs;
import com.projects.gms.tools.GeoFetch;
import com.projects.gms.tools.gui.GMSButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NewQueryActivity extends Activity {
	Context tContext;
	EditText kname;
	EditText mname;
	EditText idnum;
	Spinner selnum;
	Spinner jobnum;
	JSONArray result = null;
	private TextView date;
	private TextView hour;
	Spinner type;
	Spinner emptype;
	ScrollView ll1;
	ScrollView ll2;

	private GMSButton sendngo;
	private GMSButton next;;
	/**
	 * Each array mirrors one spinner's entries by index: facilities for type, categories for
	 * selnum, queries for jobnum.
	 */
	JSONArray facilities;
	JSONArray categories;
	JSONArray queries;
	/**
	 * Copied from the form when send is pressed, because the receiver that uses them runs later.
	 */
	String VisitorName;
	String VisitorIdNum;
	/**
	 * Stays null until a preset report is selected in jobnum.
	 */
	String PresetRepportId;
	GeoFetch geofetcher;
	Location location;
	Dialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_repport__0);
		tContext = this;

		idnum = (EditText) this.findViewById(R.id.idnum);
		kname = (EditText) this.findViewById(R.id.kulanaim);
		mname = (EditText) this.findViewById(R.id.yourname);
		selnum = (Spinner) this.findViewById(R.id.selnum);
		jobnum = (Spinner) this.findViewById(R.id.jobnum);
		ActionBar actionBar = getActionBar();
		actionBar.setTitle("נתונים כלליים");

		next = (GMSButton) this.findViewById(R.id.next);
		sendngo = (GMSButton) this.findViewById(R.id.send);
		date = (TextView) this.findViewById(R.id.date);
		hour = (TextView) this.findViewById(R.id.hour);
		type = (Spinner) this.findViewById(R.id.type);
		emptype = (Spinner) this.findViewById(R.id.employeetype);
		ll1 = (ScrollView) this.findViewById(R.id.ll0);
		ll2 = (ScrollView) this.findViewById(R.id.ll2);
		// Employee types come from a string-array resource. The receiver sends the position plus
		// one, so the first entry is sent as 1.
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter
				.createFromResource(this, R.array.employeetype,
						android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		emptype.setAdapter(adapter2);

		// Date and time of screen creation, shown for display only. CreateReport is not given
		// these texts.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
		Date now = new Date();
		date.setText(simpleDateFormat.format(now));
		SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm:ss");
		hour.setText(simpleDateFormat2.format(now));

		// Only a starting value: the receiver reads whatever mname holds when the fix arrives.
		mname.setText(GMSUser.getCurrentUser().getString("holderName"));

		GMSUser.getCurrentUser().GetOrganizationFacilities(
				new GMSUserGetMessagesDone() {
					@Override
					public void getMessagesDone(String error, boolean ok,
							JSONArray result) {
						try {
							facilities = result;
							List<String> your_array_list = new ArrayList<String>();
							for (int i = 0; i < result.length(); i++) {
								your_array_list.add(result.getJSONObject(i)
										.getString("Description"));
							}
							ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
									tContext,
									android.R.layout.simple_spinner_dropdown_item,
									your_array_list);
							type.setAdapter(dataAdapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		GMSUser.getCurrentUser().GetQueries(new GMSUserGetMessagesDone() {
			@Override
			public void getMessagesDone(String error, boolean ok,
					JSONArray result) {
				// An empty result is reported as a timeout and leaves categories and the selnum
				// spinner unchanged.
				if (result.length() == 0) {
					Funcs.showAlert(
							getResources().getString(R.string.TIMEOUT),
							tContext, null).show();
					return;
				}
				categories = result;
				List<String> your_array_list = new ArrayList<String>();
				for (int i = 0; i < result.length(); i++) {
					try {
						your_array_list.add(result.getJSONObject(i).getString(
								"CategoryName"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
						tContext, android.R.layout.simple_spinner_dropdown_item,
						your_array_list);
				selnum.setAdapter(dataAdapter);
			};
		});

		// Android also delivers a selection for position 0 once the adapter is set, so the first
		// category's presets load without a tap.
		selnum.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				try {
					String catid = categories.getJSONObject(pos).getString(
							"CategoryId");
					// Each selection starts a new request, and queries is replaced by whichever
					// response arrives.
					GMSUser.getCurrentUser().GetPresetReports(catid,
							new GMSUserGetMessagesDone() {
								@Override
								public void getMessagesDone(String error,
										boolean ok, JSONArray json) {
									if (json.length() == 0) {
										Funcs.showAlert(
												getResources().getString(
														R.string.TIMEOUT),
												tContext, null).show();
										return;
									}

									queries = json;
									List<String> your_array_list = new ArrayList<String>();
									for (int i = 0; i < json.length(); i++) {
										try {
											your_array_list.add(json
													.getJSONObject(i)
													.getString("ReportName"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
											tContext,
											android.R.layout.simple_spinner_dropdown_item,
											your_array_list);
									jobnum.setAdapter(dataAdapter);
								}
							});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		jobnum.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				try {
					PresetRepportId = queries.getJSONObject(pos).getString(
							"ReportId");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Switches pages without checking the first page's choices. onBackPressed reverses this.
		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll1.setVisibility(View.GONE);
				ll2.setVisibility(View.VISIBLE);
				ActionBar actionBar = getActionBar();
				actionBar.setTitle("פרטי הנבדק");
			}
		});

		OnClickListener sendListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				VisitorName = kname.getText().toString();
				VisitorIdNum = idnum.getText().toString();
				// The dialog stays up until the location broadcast arrives.
				dialog = Funcs.showProgress(getResources().getString(
						R.string.wait), tContext);
				// Registered before GeoFetch is built, so it is already listening on this action
				// when the fetcher exists.
				registerReceiver(singleUpdateReceiver, new IntentFilter(
						"com.google.android.location.LOCATION"));
				geofetcher = new GeoFetch(tContext, NewQueryActivity.this);
			}
		};
		sendngo.setOnClickListener(sendListener);
	}

	// Receives the single location fix requested through GeoFetch and creates the report with it
	protected BroadcastReceiver singleUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes the dialog opened by send. A second dialog is opened below for the upload.
			dialog.dismiss();
			try {
				// A single fix is enough, so the receiver removes itself. The empty catch absorbs
				// the IllegalArgumentException if it is already unregistered.
				unregisterReceiver(singleUpdateReceiver);
			} catch (Exception e) {
			}
			location = (Location) intent.getParcelableExtra(
					"com.google.android.location.LOCATION");
			// Without a location no report is sent, but the fetcher is still closed below.
			if (location != null) {
				GMSUser thisuser = GMSUser.getCurrentUser();
				try {
					dialog = Funcs.showProgress(getResources().getString(
							R.string.wait), tContext);
					// The facility id comes from the type spinner's position. The employee type is
					// sent one-based, e.g. the second entry is sent as 2. The two trailing empty
					// strings are passed as they are.
					thisuser
							.CreateReport(
									location,
									facilities.getJSONObject(
											type.getSelectedItemPosition())
											.getString("FacilityId"),
									emptype.getSelectedItemPosition() + 1,
									VisitorName,VisitorIdNum,PresetRepportId, mname
											.getText().toString(), "", "",
									new GMSUserPushDone() {
										@Override
										public void pushDone(String error,
												boolean ok) {
											dialog.dismiss();
											if (!ok) {
												Funcs.showAlert(error, tContext,
														null).show();
											} else {
												// on success the message carries the new report id
												Intent detailintent = new Intent(
														tContext,
														QueriesActivity.class);
												detailintent.putExtra(
														"ReportId", error);
												// Passes the preset report id along with the created
												// one.
												detailintent.putExtra(
														"ReportId2",
														PresetRepportId);
												startActivity(detailintent);
											}
										}
									});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Runs whether or not a location arrived, and the field is cleared so onDestroy will
			// not close it again.
			geofetcher.Close();
			geofetcher = null;
		}
	};

	// Left before a location fix arrived: no receiver or fetcher outlives the screen.
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Guarded like the receiver's own unregister: if the fix already arrived, the receiver
			// is gone and the exception is swallowed.
			unregisterReceiver(singleUpdateReceiver);
		} catch (Exception e) {
		}
		if (geofetcher != null)
			geofetcher.Close();
	}

	public void onBackPressed() {
		// ll1 hidden means the second page is showing, so back returns to the first page and
		// restores its title instead of leaving.
		if (ll1.getVisibility() == View.GONE) {
			ll1.setVisibility(View.VISIBLE);
			ll2.setVisibility(View.GONE);
			ActionBar actionBar = getActionBar();
			actionBar.setTitle("נתונים כלליים");
		} else {
			super.onBackPressed();
		}
	}

}
