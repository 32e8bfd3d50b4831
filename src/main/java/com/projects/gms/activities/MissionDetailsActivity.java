/*
 * Shows one mission's details under a custom action bar. It looks up its views and the map
 * fragment, then asks the current user object for the mission whose id comes in the "MissionId"
 * intent extra. A progress dialog covers the wait. The callback dismisses the dialog and either
 * shows the error in an alert or puts the returned "MessageText" into the remark view.
 */
package com.projects.gms.activities;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.b.i;
import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserGetMessageDetailsDone;
import com.projects.gms.tools.Funcs;
import com.projects.gms.tools.gui.GMSButton;

import org.json.JSONObject;

public class MissionDetailsActivity extends FragmentActivity {
	private GMSButton reply , attach;
	private ImageButton navigate, navigate2 ;
	private String messageId, fileurl;
	private TextView headline , alertDate, address;
	i myloc;
	Context tContext;
	private ImageView imgView;
	TextView txtRemark;
	Dialog dialog;
	private GoogleMap map;
	TableLayout tb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mission_details);
		tContext=this;
		
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.metro_actionbar);

		
		txtRemark = (TextView) findViewById(R.id.txtRemark);
		imgView = (ImageView) findViewById(R.id.image1);
		
		alertDate = (TextView) findViewById(R.id.alertdate);
    	address = (TextView) findViewById(R.id.address);
    	navigate = (ImageButton) findViewById(R.id.btnNav);
    	navigate2 = (ImageButton) findViewById(R.id.btnNav2);
    	attach= (GMSButton) findViewById(R.id.myattach);
    	reply= (GMSButton) findViewById(R.id.gmsbtnReply);
    	
    
    	Bundle extras = getIntent().getExtras();
    	
    	// The map_frag_namtha fragment must be in the mission_details layout; the map taken from
    	// it is stored in the field but not drawn on in this method.
    	SupportMapFragment mv = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map_frag_namtha);
        map = mv.getMap();
        GMSUser currentUser = GMSUser.getCurrentUser();
		// Declared final so the callback can dismiss it; this local, not the dialog field, is the
		// one shown and dismissed.
		final Dialog dialog = Funcs.showProgress(getResources().getString(R.string.waitupdt), tContext);
		// Both branches dismiss the dialog first. A missing "MessageText" key throws inside the
		// try, is only printed, and leaves the remark empty.
		currentUser.GetCustomMission(extras.getString("MissionId"), new GMSUserGetMessageDetailsDone() {
			
			@Override
			public void getMessageDetailsDone(String errString, boolean result,	JSONObject jsonObj) {
				try {
					if(!result){
						dialog.dismiss();
						Funcs.showAlert(errString, tContext, null).show();
					}
					else {
						dialog.dismiss();
						txtRemark.setText(jsonObj.getString("MessageText"));
						}
					}
					catch(Exception e) {
						e.printStackTrace();
			} }});
		
	} }
