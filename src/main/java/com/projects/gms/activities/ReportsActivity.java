/*
 * A fragment that lets the signed-in user report shift start and end, start and end assigned
 * missions, and open the queries screen, attaching the device location to each report. Every
 * location-based action follows the same path: show a progress dialog, register
 * singleUpdateReceiver for the location broadcast, create a GeoFetch, and set the
 * isEntrancePressed and isMission flags. When the location arrives, the receiver picks one of four
 * GMSUser calls from those two flags. Mission choice goes through a context menu built from the
 * assigned-missions result, which is stored on the button's tag. The chosen mission's id, name and
 * remark are kept in GMSUser between starting and ending it.
 */
package com.projects.gms.activities;

import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.projects.gms.R;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserGetMessagesDone;
import com.projects.gms.events.GMSUserLogoutDone;
import com.projects.gms.tools.Funcs;
import com.projects.gms.tools.GeoFetch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DateFormat;
import java.util.Date;

public class ReportsActivity extends Fragment {

	/**
	 * Together with isMission, selects the call the receiver makes: true means a start (of a shift
	 * or a mission), false means an end.
	 */
	boolean isEntrancePressed = true;
	private Button startReport,endReport,startMission,endMission;
	private Button queries;
	/**
	 * True routes the next location to the mission calls, false to the shift calls.
	 */
	boolean isMission = false;
	/**
	 * Starts at -1, meaning nothing has been reported yet. It becomes 0 after a confirmed shift
	 * start and 1 after a confirmed shift end, so the same report cannot be sent twice in a row.
	 * It is not saved, so a newly created fragment starts at -1 again.
	 */
	int reportedId = -1;
	TextView lastreport;
	/**
	 * Holds the text from the end-mission dialog, which is passed to SetEndCustomMission when the
	 * location arrives.
	 */
	String missionDesc;
	Context tContext;
	/**
	 * One shared slot for the dialog on screen. Each step replaces it (input dialog, then progress
	 * dialog), and every completion path dismisses whatever it holds at that time.
	 */
	Dialog dialog;
	  @Override
	    public View onCreateView(
	      LayoutInflater inflater,
	      ViewGroup container,
	      Bundle savedInstanceState)
	    {
	      // Inflate the layout for this fragment
	      View v = inflater.inflate(
	        R.layout.reports, container, false);
	      
	          tContext = this.getActivity();
	          startReport = (Button) v.findViewById(R.id.button__startreport);
	          endReport = (Button) v.findViewById(R.id.button_endReport);
			  endMission = (Button) v.findViewById(R.id.button_endMission);
	          lastreport = (TextView)v.findViewById(R.id.textView_lastreport);
	          startMission = (Button) v.findViewById(R.id.button_startmission);
	          queries = (Button) v.findViewById(R.id.button_queries);
	         
	        // Restores the last-report label from the value GMSUser keeps, so it survives leaving
	        // and re-creating this fragment.
	        lastreport.setText(GMSUser.getCurrentUser().getString("lastReport"));
	        startMission.setOnClickListener(new View.OnClickListener() {
	  			
	  			@Override
	  			public void onClick(View v) {
	  		
	    			// Fetches the assigned missions first; the context menu is built only from
	    			// what this callback returns.
	    			GMSUser.getCurrentUser().GetAssignedMissions(new GMSUserGetMessagesDone(){

	        			@Override
	        			public void getMessagesDone(String message,
	        					boolean isDone,JSONArray result) {
	        				
	        					
	        				JSONObject messageJSON = new JSONObject();
	        			try {
	        				// With no missions, it only shows an alert, and no menu or location
	        				// request follows.
	        				if(result.length() == 0)
	        				{
	        				Funcs.showAlert(getResources().getString(R.string.nomission_txt),tContext , null).show();
	        				return ;
	        				}
	        					// "REPORTS" is the marker onCreateContextMenu checks before it
	        					// adds one menu item per mission in GMSObj.
	        					messageJSON.put("GMSFor", "REPORTS");
	        					messageJSON.put("GMSObj", result);
	        					
	        				} catch (JSONException e) {
	        					e.printStackTrace();
	        				}
	        				// The tag carries the missions to onCreateContextMenu, which reads
	        				// them back from the view it is handed.
	        				v.setTag(messageJSON);
	        				ReportsActivity.this.registerForContextMenu(v);
	      				  // Long-click is disabled, so the menu opens only through the
	      				  // openContextMenu call below, after the tag has been set.
	      				  v.setLongClickable(false);
	        				
	        				ReportsActivity.this.getActivity().openContextMenu(v);
	        				
	        			}
	        			
	        		});
	  				
	  			}
			    });
	        
	        
		        endMission.setOnClickListener(new View.OnClickListener() {
		  			
		  			@Override
		  			public void onClick(View v) {

		  				// Asks for a description before ending the mission. Both buttons then go
		  				// on to request a location with isMission true and isEntrancePressed
		  				// false.
		  				dialog = Funcs.getMultiInputDialog(getResources().getString(R.string.offdutytitle_txt_d), tContext, getResources().getString(R.string.cancel_dialog_btn), getResources().getString(R.string.ok_dialog_btn));
		  				final Button ok = (Button) dialog.findViewById(R.id.Dialog_Button2);
		  			    Button cancel = (Button) dialog.findViewById(R.id.Dialog_Button1);
		  			final EditText dialog_text = (EditText) dialog.findViewById(R.id.Dialog_EditText);
		  				   	
		  				   	cancel.setOnClickListener(new OnClickListener() {
		  				    public void onClick(View v) {
		  				     // Cancel still ends the mission, and missionDesc keeps whatever value
		  				     // it held before.
		  				     dialog.dismiss();
		  				     // Ends the mission without reading the description
		  				     dialog = Funcs.showProgress(getResources().getString(R.string.getlocation_txt), tContext);

		  		    			// The receiver runs on the main thread, so it sees the flags set a
		  		    			// few lines below once this handler returns.
		  		    			getActivity().registerReceiver(singleUpdateReceiver, new IntentFilter("com.google.android.location.LOCATION"));
		  		    			geofetcher = new GeoFetch(tContext, getActivity());
		  		    			isEntrancePressed = false;
		  		    			isMission = true;
		  				    }
		  				   });
		  				   	
		  				   ok.setOnClickListener(new OnClickListener() {
		  				    public void onClick(View v) {
		  				    	missionDesc = dialog_text.getText().toString();
								// An empty description returns without dismissing, so the dialog
								// stays open until text is entered or Cancel is pressed.
								if(missionDesc.equals(""))
		  				    		return ;
		  				    	 dialog.dismiss();
		  				    	 
		  				    	dialog = Funcs.showProgress(getResources().getString(R.string.getlocation_txt), tContext);
		  				    	
		  		    			getActivity().registerReceiver(singleUpdateReceiver, new IntentFilter("com.google.android.location.LOCATION"));
		  		    			geofetcher = new GeoFetch(tContext, getActivity());
		  		    			isEntrancePressed = false;
		  		    			isMission = true;
		  				    }
		  				   });
		  				   	
		  				   dialog.show();
		  			
		  			}
				    });
	        
	        
	        startReport.setOnClickListener(new View.OnClickListener() {
	  			
	  			@Override
	  			public void onClick(View v) {
	  				
	  				// reportedId 0 means a shift start was already confirmed, so a second start is
	  				// refused with an alert.
	  				if(reportedId == 0)
	  					Funcs.showAlert("Report already sent.", tContext, null).show();
	  				else{
	  					dialog = Funcs.showProgress(getResources().getString(R.string.getlocation_txt), tContext);
	    			
	  	    			getActivity().registerReceiver(singleUpdateReceiver, new IntentFilter("com.google.android.location.LOCATION"));
	  	    			geofetcher = new GeoFetch(tContext, getActivity());
	  	    			// Start shift: isEntrancePressed is true and isMission is false, which
	  	    			// sends the receiver to SetStartShift.
	  	    			isEntrancePressed = true;
	  	    			isMission = false;
	  				}
	  			}
			    });
	        
	        
	        endReport.setOnClickListener(new View.OnClickListener() {
	  			
	  			@Override
	  			public void onClick(View v) {
	  				
	  				// Mirrors the start check: after a confirmed shift end (1), another end is
	  				// refused, while a start is still allowed.
	  				if(reportedId == 1)
	  					Funcs.showAlert("Report already sent.", tContext, null).show();
	  				else{
	  					dialog = Funcs.showProgress(getResources().getString(R.string.getlocation_txt), tContext);
	    			
	  	    			getActivity().registerReceiver(singleUpdateReceiver, new IntentFilter("com.google.android.location.LOCATION"));
	  	    			geofetcher = new GeoFetch(tContext, getActivity());
	  	    			// End shift: both flags are false, which sends the receiver to
	  	    			// SetEndShift.
	  	    			isEntrancePressed = false;
	  	    			isMission = false;
	  				}
	  				
	  			}
			    });
	        
	        queries.setOnClickListener(new View.OnClickListener() {
	  			
	  			@Override
	  			public void onClick(View v) {
	  				Intent newQueryActivity = new Intent(
		  					tContext,
		  	                 NewQueryActivity.class);
	  				
	  		    	 ReportsActivity.this.startActivity(newQueryActivity);
	  				
	  			}
			    });
	        
	        return v;
	      
	    }
	  
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	  
	  }
	  
	  
	  /**
	   * Holds the missions array from the last menu build, and the menu-item listeners index into
	   * it by item id.
	   */
	  JSONArray result = null;
	  
	  
	  @Override
      public void onCreateContextMenu(ContextMenu menu, View v,
              ContextMenuInfo menuInfo) {
          super.onCreateContextMenu(menu, v, menuInfo);
          
          // Assumes the view's tag is the JSONObject set by the start-mission callback. A missing
          // tag or missing keys end up in the catch below, and no menu items are added.
          JSONObject json = (JSONObject) v.getTag();    
          
          try {
			// "QUERIES" and "QUERIES2" are accepted here and store their array in result, but only
			// "REPORTS" adds menu items.
			if(json.getString("GMSFor").equals("REPORTS") || json.getString("GMSFor").equals("QUERIES") || json.getString("GMSFor").equals("QUERIES2")) {
			            result = json.getJSONArray("GMSObj");       
			            if(json.getString("GMSFor").equals("REPORTS"))
			            {
			            	  menu.setHeaderTitle("Missions");		 
			                  for (int i = 0; i < result.length(); i++) {
			                      // Each item's id is its index i in result. For example, with
			                      // three missions the ids are 0, 1 and 2, and choosing the second
			                      // item reads result element 1.
			                      menu.add(0,i,0,result.getJSONObject(i).getJSONObject("Mission").getString("Name")).setOnMenuItemClickListener(new OnMenuItemClickListener() {

			                          @Override
			                          public boolean onMenuItemClick(MenuItem item) {
			                        	int id = item.getItemId();
			                        	try {
			                        		// The item id is used as the index into result to find
			                        		// the mission's CustomAssignmentId and Remark.
			                        		int missionId = result.getJSONObject(id).getInt("CustomAssignmentId");
			                        		// Id, name and remark are saved in GMSUser, so the
			                        		// later start call and the end-mission message can
			                        		// read them back.
			                        		GMSUser.getCurrentUser().setString("currentMissionID",String.valueOf(missionId));
			                        		GMSUser.getCurrentUser().setString("currentMissionName",item.getTitle().toString());
			                        		GMSUser.getCurrentUser().setString("currentMissionRemark",result.getJSONObject(id).getString("Remark"));
			                        		
			                        		// Start mission: both flags are set true, which sends
			                        		// the receiver to SetStartCustomMission with the id
			                        		// saved above.
			                        		dialog = Funcs.showProgress(getResources().getString(R.string.getlocation_txt), tContext);
			                        		
					  		    			getActivity().registerReceiver(singleUpdateReceiver, new IntentFilter("com.google.android.location.LOCATION"));
					  		    			geofetcher = new GeoFetch(tContext, getActivity());
					  		    			isEntrancePressed = true;
					  		    			isMission = true;
												        			
								} catch (JSONException e) {
									e.printStackTrace();
								} 
			                              return true;
			                          }
			                      });

			                  }

			            }
			           
			        }
          }catch (Exception e) {
			e.printStackTrace();
		}
			 
			 }
		            	          
		             
		   
	  
	  GeoFetch geofetcher;
	  
	  /**
	   * Handles one location broadcast per request. It unregisters itself, sends the report that
	   * matches the flags, and then closes the GeoFetch.
	   */
	  protected BroadcastReceiver singleUpdateReceiver = new BroadcastReceiver() {
		    @Override
		    public void onReceive(Context context, Intent intent) {
		     
			try{
		     // Unregistering first makes each registration serve only one broadcast. The exception
		     // is ignored for the case where the receiver is no longer registered.
		     getActivity().unregisterReceiver(this); // singleUpdateReceiver
			}catch (Exception e) {
			}
		     
		     // A null location skips every report and only dismisses the progress dialog.
		     Location loc = (Location) intent.getParcelableExtra("com.google.android.location.LOCATION");
		     if(loc != null){
		    	 // There are four routes: not a mission with entrance true goes to SetStartShift,
		    	 // with entrance false to SetEndShift; a mission with entrance true goes to
		    	 // SetStartCustomMission, with entrance false to SetEndCustomMission.
		    	 if(!isMission){
		    	 if(isEntrancePressed)
		    	 	GMSUser.getCurrentUser().SetStartShift(loc, new GMSUserLogoutDone(){

	    				@Override
	    				public void logoutDone(String message, boolean isDone) {
	    					
	    					// The progress dialog is dismissed whether or not the server call
	    					// succeeded. On failure, the server's message is shown instead.
	    					dialog.dismiss();
	    					
	    					if(!isDone)
	    						
	    				    	 Funcs.showAlert(message,tContext , null).show();
	    					else
	    					{
	    						
	    						// The label text and reportedId are updated only when the user
	    						// taps the done alert, not as soon as the call succeeds.
	    						Funcs.showAlert(getResources().getString(R.string.done_txt),tContext , new OnClickListener() {
	    							@Override
	    							public void onClick(View v) {
	    									
	    									DateFormat df = DateFormat.getDateTimeInstance();
	    									String dateString = df.format(new Date());
	    									String last = getResources().getString(R.string.lastreport_lb) + dateString;
	    									GMSUser.getCurrentUser().setString("lastReport",last);
	    									lastreport.setText(last);
	    									// Blocks a second start until a shift end is
	    									// confirmed.
	    									reportedId = 0;
										
	    							}
	    						}).show();
	    						// Plays a confirmation sound and releases the player once playback
	    						// finishes.
	    						MediaPlayer mp = MediaPlayer.create(tContext, R.raw.ting);
								mp.start();
								mp.setOnCompletionListener(new OnCompletionListener() {
							            public void onCompletion(MediaPlayer mp) {
							                mp.release();
							           }       
							    });
								
	    					}
	    					
	    				}
	    				 
	    			 });
    		    	 else
    		    		 GMSUser.getCurrentUser().SetEndShift(loc, new GMSUserLogoutDone(){

    	    				@Override
    	    				public void logoutDone(String message, boolean isDone) {
    	    					
    	    					dialog.dismiss();
    	    					
    	    					if(!isDone)
    	    						
    	    				    	 Funcs.showAlert(message,tContext , null).show();
    	    					else
    	    					{
    	    						
    	    						Funcs.showAlert(getResources().getString(R.string.done_txt),tContext , new OnClickListener() {
    	    							@Override
    	    							public void onClick(View v) {
    	    									
    	    									DateFormat df = DateFormat.getDateTimeInstance();
    	    									String dateString = df.format(new Date());
    	    									String last = getResources().getString(R.string.lastreport_end_lb) + dateString;
    	    									GMSUser.getCurrentUser().setString("lastReport",last);
    	    									lastreport.setText(last);
    	    									// Blocks a second end, while the start button stays
    	    									// usable.
    	    									reportedId = 1;

    										}
    	    						}).show();
    	    						MediaPlayer mp = MediaPlayer.create(tContext, R.raw.ting);
    								mp.start();
									mp.setOnCompletionListener(new OnCompletionListener() {
								            public void onCompletion(MediaPlayer mp) {
								                mp.release();
								           }       
								    });
    	    					}
    	    					
    	    				}
    	    				 
    	    			 });
		    	}
		    	 else{
		    		 if(isEntrancePressed){
		    			 
		    	    	 // Reads the mission id saved when the item was chosen from the menu.
		    	    	 String currentMissionId = GMSUser.getCurrentUser().getString("currentMissionID");
		    			 GMSUser.getCurrentUser().SetStartCustomMission(currentMissionId, loc, new GMSUserLogoutDone(){

			    				@Override
			    				public void logoutDone(String message, boolean isDone) {
			    					
			    					dialog.dismiss();
			    					
			    					if(!isDone)
			    						
			    				    	 Funcs.showAlert(message,tContext , null).show();
			    					else
			    					{
			    						
			    						Funcs.showAlert(getResources().getString(R.string.done_txt),tContext , new OnClickListener() {
			    							@Override
			    							public void onClick(View v) {
												
			    							}
			    						}).show();
		    						 	MediaPlayer mp = MediaPlayer.create(tContext, R.raw.ting);
										mp.start();
										mp.setOnCompletionListener(new OnCompletionListener() {
									            public void onCompletion(MediaPlayer mp) {
									                mp.release();
									           }       
									    });
									
			    					}
			    					
			    				}
			    				 
			    			 });
		    			 
		    		 }
		    		 else{
		    			 // Uses the id from the mission start, and missionDesc from the end
		    			 // dialog.
		    			 String currentMissionId = GMSUser.getCurrentUser().getString("currentMissionID");
		    			
		    			GMSUser.getCurrentUser().SetEndCustomMission(currentMissionId, missionDesc, loc, new GMSUserLogoutDone(){

    	    				@Override
    	    				public void logoutDone(String message, boolean isDone) {
    	    					
    	    					dialog.dismiss();
    	    					
    	    					if(!isDone)
    	    						
    	    				    	 Funcs.showAlert(message,tContext , null).show();
    	    					else
    	    					{
    	    						
    	    						// The name and remark are read into the message before the
    	    						// lines below clear them.
    	    						Funcs.showAlert(getResources().getString(R.string.missiondone_txt) + ":" +GMSUser.getCurrentUser().getString("currentMissionName") + "\n" + GMSUser.getCurrentUser().getString("currentMissionRemark") ,tContext , new OnClickListener() {
    	    							@Override
    	    							public void onClick(View v) {
											
    	    							}
    	    						}).show();
    	    						// Clearing the stored mission details marks that no mission is
    	    						// in progress.
    	    						GMSUser.getCurrentUser().setString("currentMissionID",null);
	    			        		GMSUser.getCurrentUser().setString("currentMissionName",null);
	    			        		GMSUser.getCurrentUser().setString("currentMissionRemark",null);
	    			        		MediaPlayer mp = MediaPlayer.create(tContext, R.raw.ting);
									mp.start();
									mp.setOnCompletionListener(new OnCompletionListener() {
								            public void onCompletion(MediaPlayer mp) {
								                mp.release();
								           }       
								    });
    	    					}
    	    					
    	    				}
    	    				 
    	    			 });
		    			 
		    		 }
    		    	
		    	 }
		     
		     }
		     else
		    	 dialog.dismiss();
		     // Closing and nulling the GeoFetch here, after either branch, pairs each request with
		     // exactly one GeoFetch.
		     geofetcher.Close();
		     geofetcher = null;
		     
		    }
		  };
	  


		@Override
		public void onDestroy()
		{
		    super.onDestroy();

		    try{
				// Drops any request still waiting when the fragment is destroyed. The exception
				// covers a receiver that has already unregistered itself.
				getActivity().unregisterReceiver(singleUpdateReceiver);
				}catch (Exception e) {
				}
		    // geofetcher is null after a completed request, so only a GeoFetch still waiting for a
		    // location is closed.
		    if (geofetcher != null) geofetcher.Close();

		}
	  
}
