/*
 * Fragment listing nearby significant locations for the current user, optionally filtered by
 * category. On each resume it fetches the categories, then refresh shows a progress dialog, starts
 * a GeoFetch and registers singleUpdateReceiver for a location broadcast. The receiver unregisters
 * itself, clears the table, requests locations around the fix and passes them to getData, which
 * adds one row per record matching reqCatID. Views carry a JSONObject tag whose "GMSFor" value
 * tells onCreateContextMenu which menu to build. "NEARMEFILTER" from the action-bar icon gives a
 * category filter that sets reqCatID and refreshes. "NEARME" from a row offers calling its phone
 * number or navigating to its position.
 */
package com.projects.gms.activities;

import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserGetMessagesDone;
import com.projects.gms.tools.Funcs;
import com.projects.gms.tools.GeoFetch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearMeActivity extends Fragment {
	TableLayout tb;
	Context tContext;
	GeoFetch geofetcher;
	/**
	 * Progress dialog of the latest refresh. refresh dismisses an older one before replacing it,
	 * and the receiver or its server callback dismisses the current one.
	 */
	Dialog dialog;
	/**
	 * Set only by onResume's callback; getData and the filter menu both read it.
	 */
	JSONArray categories;
	/**
	 * -1 means no filter; any other value is a CategoryKey picked from the filter menu.
	 */
	int reqCatID = -1;
	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.near_me, container, false);
		tContext = getActivity();
		tb = (TableLayout) rootView.findViewById(R.id.tablelayout);
		// Turns the activity's shared right icon into the filter button; onDestroy hides it again.
		ImageButton ib = (ImageButton)getActivity().getActionBar().getCustomView().findViewById(R.id.imgRightIcon);
		ib.setVisibility(View.VISIBLE);
	    ib.setImageResource(R.drawable.ab_filter);
	    ib.setOnClickListener(FilterClicked);
		return rootView;
	}
	
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
	}
    
    /**
     * Does nothing when the fragment is detached, because inflating rows needs the activity. Each
     * record needs CategoryId, DistanceMeters, Address, Name, PhoneNum and Remarks; a missing key
     * throws out of the loop and keeps the rows built so far.
     */
    final void getData(JSONArray jsonArray, int reqCatID) throws JSONException {
    	if(getActivity()!=null) {
	    	for(int i=0; i<jsonArray.length(); i++ ) {
	    		// With reqCatID 3, only records of category 3 get rows; with -1, every record
	    		// does.
	    		int jobCatID = jsonArray.getJSONObject(i).getInt("CategoryId");
	    		
	    		if(reqCatID==-1 || jobCatID==reqCatID) {
					TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					TableRow row = new TableRow(rootView.getContext());
					row.setLayoutParams(params);
					row.setGravity(Gravity.CENTER_HORIZONTAL);
					row.setPadding(0, 2, 0, 2);
					
	    			LayoutInflater vi = getActivity().getLayoutInflater();
					// With attachToRoot true, inflate returns row itself with the job_detail views
					// inside, so sampleRow is row.
					TableRow sampleRow = (TableRow)vi.inflate(R.layout.job_detail, row, true);
					
					FrameLayout frameLayout = (FrameLayout) sampleRow.findViewById(R.id.relativelayout);
					// The id is the record's index, so it is unique only within one getData call.
					frameLayout.setId(i);
		
					// Wraps the record with "GMSFor" "NEARME", so onCreateContextMenu builds the
					// call and navigate menu from "GMSObj".
					JSONObject returnObj = new JSONObject();
					returnObj.put("GMSFor", "NEARME");
					returnObj.put("GMSObj", jsonArray.getJSONObject(i));
					frameLayout.setTag(returnObj);
					frameLayout.setOnClickListener(MessageClicked);
					
					TextView dc1 = (TextView) frameLayout.findViewById(R.id.dc1);
					TextView dc2 = (TextView) frameLayout.findViewById(R.id.dc2);
					TextView dc3 = (TextView) frameLayout.findViewById(R.id.dc3);
					TextView dc4 = (TextView) frameLayout.findViewById(R.id.dc4);
					TextView txtdescription = (TextView) sampleRow.findViewById(R.id.description);
					ImageView ic1 = (ImageView) frameLayout.findViewById(R.id.ic1);
					
					// A value of "120" is shown as "120m".
					String distance = jsonArray.getJSONObject(i).getString("DistanceMeters").concat("m");
					String Address = jsonArray.getJSONObject(i).getString("Address");
					// An address longer than 20 characters keeps its first 19 plus "...", so 25
					// characters become 22. A name longer than 35 keeps 35 plus "...", so 40
					// become 38.
					if(Address.length() > 20) {
						Address = Address.substring(0, 19).concat("...");
					}
					String name = jsonArray.getJSONObject(i).getString("Name");
					String phone = jsonArray.getJSONObject(i).getString("PhoneNum");
					String description = jsonArray.getJSONObject(i).getString("Remarks");
					if(name.length() > 35) {
						name = name.substring(0, 35).concat("...");
					}
					dc1.setText(name);
					dc2.setText(Address);
					dc3.setText(distance);
					dc4.setText(phone);
					
					if (description != null)
					txtdescription.setText(description);
					
	    			// Category 0, or one missing from the category list, gets no icon.
	    			if(jobCatID!=0) {
		    			// Find the index of the category matching this record
		    			int requiredCatIndex = 0;
		    			// Linear search by CategoryKey; if nothing matches, the index ends at
		    			// categories.length() and no icon is set.
		    			while(requiredCatIndex< categories.length() && categories.getJSONObject(requiredCatIndex).getInt("CategoryKey")!=jobCatID) {
		    				requiredCatIndex++;
		    			}
		    			if (requiredCatIndex < categories.length()) {
		    			// The stored icon name ends in ".png"; stripping it gives the drawable
		    			// resource name passed to getIdentifier.
		    			String iconName = categories.getJSONObject(requiredCatIndex).getString("CategoryIconName").replace(".png", "");
		    			int iconId = getResources().getIdentifier(iconName, "drawable", tContext.getPackageName());
		    			ic1.setImageResource(iconId);
		    			}
	    			}
					tb.addView(sampleRow);
	    		}
	    	}
    	}
    }
	
	/**
	 * Reads no categories itself, but getData later does, so this is called only after categories
	 * is set.
	 */
	final void refresh() {
		//Get position of device and then fetch the records
		// A refresh still waiting for its fix gives way to this one.
		if (geofetcher != null)
			geofetcher.Close();
		if (dialog != null)
			dialog.dismiss();
		dialog = Funcs.showProgress(getResources().getString(R.string.waitupdt), tContext);
		geofetcher = new GeoFetch(tContext, getActivity());
		// The receiver listens for this action; each refresh registers it again, and it
		// unregisters itself on the first broadcast.
		getActivity().registerReceiver(this.singleUpdateReceiver, new IntentFilter("com.google.android.location.LOCATION"));
	}
	@Override
	public void onResume() {
		super.onResume();
		
		GMSUser user = GMSUser.getCurrentUser();
		// Categories are fetched on every resume. refresh runs only after they arrive, because
		// getData and the filter menu read categories. On failure nothing is shown.
		user.GetSignificantLocationCategories(new GMSUserGetMessagesDone() {
			@Override
			public void getMessagesDone(String errString, boolean result, JSONArray jsonArray) {
				if (result) {
					categories = jsonArray;
					refresh();
				}
			}
		});
		
	}

	   /**
	    * Tags the icon with "NEARMEFILTER" and a null object, registers it for a context menu and
	    * opens the menu at once. setLongClickable(false) stops a long press from opening the menu
	    * too.
	    */
	   private android.view.View.OnClickListener FilterClicked = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				JSONObject returnObj = new JSONObject();
				returnObj.put("GMSFor", "NEARMEFILTER");
				returnObj.put("GMSObj", null);
				v.setTag(returnObj);
				registerForContextMenu(v);
				v.setLongClickable(false);
				getActivity().openContextMenu(v);
			}
			catch(JSONException e) {
				e.printStackTrace();
			}
		}
	    };
	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        getActivity();
	    }
	    /**
	     * Opens the row's context menu on a plain click; the row's tag was already set in getData.
	     */
	    private android.view.View.OnClickListener MessageClicked = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
				registerForContextMenu(v);
				v.setLongClickable(false);
				getActivity().openContextMenu(v);
		}
	    };
	    
	    @Override
	    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    	super.onCreateContextMenu(menu, v, menuInfo);
	    	
	    	// Any exception, such as a missing key, is swallowed, leaving the menu with whatever
	    	// items were added before it.
	    	JSONObject returnObj = (JSONObject)v.getTag();
	    	
			try {
				if(returnObj.getString("GMSFor").equals("NEARME")) {
					final JSONObject jsonObject = returnObj.getJSONObject("GMSObj");
					menu.setHeaderTitle("NearMe");
					// First it tries a call intent limited to the "com.android.phone" package. If
					// starting that throws, it retries the same URI with no package. A missing
					// PhoneNum is only printed, and the item still returns true.
					menu.add(0, 1, 0, getResources().getString(R.string.call)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
			        		try {
			    				Uri uri = Uri.parse("tel:" + jsonObject.getString("PhoneNum"));
				    		    Intent sIntent = new Intent(Intent.ACTION_CALL, uri);
				    		    
				    		    try {
				    		    	sIntent.setPackage("com.android.phone");
				    		    	tContext.startActivity(sIntent);
				    		    }
				    		    catch(Exception ex) {
				    		    	Intent anotherSIntent = new Intent(Intent.ACTION_CALL, uri);
				    		    	tContext.startActivity(anotherSIntent);
				    		    }
			        		}
			        		catch(JSONException e) {
			        			e.printStackTrace();
			        		}
			    			return true;
						}
					});
					
					menu.add(0, 2, 0, getResources().getString(R.string.navwaze)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
			        		try {
				        		JSONObject lat_lng = jsonObject.getJSONObject("GeoPos");
				        		
				        		// "GeoPos" Lat 32.1 and Lng 34.8 give the URI "geo:32.1,34.8". Any
				        		// exception here, including a missing key, shows the same
				        		// not-installed alert.
				        		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:" + lat_lng.getDouble("Lat") + "," + lat_lng.getDouble("Lng")));
			    	        	
			    	        	intent.setPackage("com.waze");
			    	        	startActivity(intent);
			            	}
			            	catch(Exception e) {
			            		Funcs.showAlert("Waze not installed. Please install and try again.", tContext, null).show();
			            	}
			    			return true;
						}
					});
				}
				else if(returnObj.getString("GMSFor").equals("NEARMEFILTER")) {
					menu.setHeaderTitle(getResources().getString(R.string.filter));
					// The "all" item has id -1, so item.getItemId() resets reqCatID to no filter.
					// Each category item uses its CategoryKey as its id, which getData compares
					// with a record's CategoryId.
					menu.add(0, -1, 0, getResources().getString(R.string.all)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							reqCatID = item.getItemId();
							refresh();
			    			return true;
			    		}
					});
					
					for(int i=0;i<categories.length();i++) {
						menu.add(0, categories.getJSONObject(i).getInt("CategoryKey"), 0, categories.getJSONObject(i).getString("CategoryName")).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								reqCatID = item.getItemId();
								refresh();
				    			return true;
				    		}
						});
					}
				}
			}
			catch(Exception e) {
				
			}
	    }	    
		protected BroadcastReceiver singleUpdateReceiver = new BroadcastReceiver() {
	        
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            try {
	            	NearMeActivity.this.getActivity().unregisterReceiver(singleUpdateReceiver);
	            }
	            catch(Exception e) {
	            	
	            }
	            
	            // The extra's key is the same string as the broadcast action.
	            Location gotLocation = (Location) intent.getParcelableExtra("com.google.android.location.LOCATION");
	    		
				// A null location leaves the old rows as they are and only dismisses the progress
				// dialog; geofetcher is still closed below.
				if(gotLocation != null) {
					// Old rows are cleared only when a fix arrives. reqCatID is read when the
					// server answers, so a filter chosen in between applies to this result.
					tb.removeAllViews();
					
					GMSUser currentUser = GMSUser.getCurrentUser();
					// Longitude is passed first, then latitude.
					currentUser.GetSignificantLocations(gotLocation.getLongitude(),gotLocation.getLatitude(),new GMSUserGetMessagesDone() {
						@Override
						public void getMessagesDone(String errString, boolean result, JSONArray jsonArray) {
			        		if (!result) {
			        			dialog.dismiss();
			        			Funcs.showAlert(errString, tContext, null).show();
			        		}
			        		else {
			        			dialog.dismiss();
			        			if (result) {
			        				try {
			        					getData(jsonArray, reqCatID);
			        				} 
			        				catch (JSONException e) {
			        					e.printStackTrace();
			        				}
			        			}
			        		}
			        	}
					});
					
				}
				else
					dialog.dismiss();
	    		// Closing and clearing after each broadcast means later refresh and onDestroy
	    		// calls find null and skip Close.
	    		geofetcher.Close();
	    		geofetcher=null;
	        }
	    };
	    
		@Override
		public void onDestroy() {
			// Hides the shared right icon and the imgSettings button in the custom action bar.
			ImageButton ib = (ImageButton)getActivity().getActionBar().getCustomView().findViewById(R.id.imgRightIcon);
			ib.setVisibility(View.GONE);
			Button btn = (Button)getActivity().getActionBar().getCustomView().findViewById(R.id.imgSettings);
			btn.setVisibility(View.GONE);
			// Left before a location fix arrived: no receiver or fetcher outlives the screen.
			try {
				// Unregistering throws if the receiver is no longer registered, for example after
				// a fix arrived; the exception is ignored.
				getActivity().unregisterReceiver(singleUpdateReceiver);
			}
			catch(Exception e) {
			}
			if (geofetcher != null)
				geofetcher.Close();
			super.onDestroy();
	    }

}
