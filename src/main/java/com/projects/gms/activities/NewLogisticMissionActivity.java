/*
 * Lets the user pick a facility and a group, type a description and a location, and asks the
 * current GMSUser to create a logistic mission, then closes the screen. Two server lookups fill
 * the spinners asynchronously. Each callback keeps its raw JSONArray in a field, so a spinner
 * position can later be mapped back to the same index in that array for FacilityId or GroupId. The
 * send listener relies on spinner order and array order staying identical.
 */
package com.projects.gms.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.projects.gms.R;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserGetMessagesDone;
import com.projects.gms.events.GMSUserPushDone;
import com.projects.gms.tools.gui.GMSButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NewLogisticMissionActivity extends Activity {
	Context tContext;
	EditText msdesc;
	EditText msloc;
	Spinner site;
	Spinner group;
	/**
	 * Parallel to the site spinner: entry i there is object i here. Null until the facilities
	 * callback runs; groups plays the same role for the group spinner.
	 */
	JSONArray facilities;
	JSONArray groups;
	private GMSButton sendngo;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_repport__3);
		tContext = this;

		msloc = (EditText) this.findViewById(R.id.msloc);
		msdesc = (EditText) this.findViewById(R.id.msdesc);

		ActionBar actionBar = getActionBar();
		actionBar.setTitle("נתוני משימה");

		sendngo = (GMSButton) this.findViewById(R.id.send);
		site = (Spinner) this.findViewById(R.id.jobsite);
		group = (Spinner) this.findViewById(R.id.group);

		GMSUser.getCurrentUser().GetOrganizationFacilities(
				new GMSUserGetMessagesDone() {
					@Override
					public void getMessagesDone(String error, boolean ok,
							JSONArray result) {
						try {
							// Stored before the loop, so the field is set even if a later object
							// lacks Description and the adapter is never built.
							facilities = result;
							List<String> your_array_list = new ArrayList<String>();
							// One label per object in array order, e.g. three facilities become
							// spinner positions 0, 1 and 2, matching indexes 0 to 2 in facilities.
							for (int i = 0; i < result.length(); i++) {
								your_array_list.add(result.getJSONObject(i)
										.getString("Description"));
							}
							ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
									tContext,
									android.R.layout.simple_spinner_dropdown_item,
									your_array_list);
							site.setAdapter(dataAdapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		GMSUser.getCurrentUser().GetOrganizationGroups(
				new GMSUserGetMessagesDone() {
					@Override
					public void getMessagesDone(String error, boolean ok,
							JSONArray result) {
						try {
							groups = result;
							List<String> your_array_list = new ArrayList<String>();
							for (int i = 0; i < result.length(); i++) {
								your_array_list.add(result.getJSONObject(i)
										.getString("GroupName"));
							}
							ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
									tContext,
									android.R.layout.simple_spinner_dropdown_item,
									your_array_list);
							group.setAdapter(dataAdapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		OnClickListener sendListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until both lists have loaded there is nothing to pick from.
				if (facilities == null || groups == null)
					return;
				// Both selected positions index straight into the stored arrays. An empty spinner
				// reports position -1, which getJSONObject rejects with a JSONException, so no
				// mission is sent.
				try {
					GMSUser.getCurrentUser().CreateLogisticMission(
							facilities.getJSONObject(site.getSelectedItemPosition())
									.getString("FacilityId"),
							groups.getJSONObject(
									group.getSelectedItemPosition()).getString(
									"GroupId"), msdesc.getText().toString(),
							msloc.getText().toString(),
							new GMSUserPushDone() {
								@Override
								public void pushDone(String error, boolean ok) {
									// The screen has closed, so a refusal shows as a toast.
									if (!ok)
										Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
								}
							});
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the request is started and also after a JSONException, so the screen
				// closes either way.
				finish();
			}
		};
		sendngo.setOnClickListener(sendListener);
	}
}
