package com.projects.gms.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import b.a.a.a.NavDrawerListAdapter;

import com.a.a.b_2;
import com.projects.gms.GCMIntentService;
import com.projects.gms.GMSApplication;
import com.projects.gms.R;
import com.projects.gms.base.GMSUser;
import com.projects.gms.tools.Funcs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the navigation drawer. displayView picks each row's action by its position, so the row
 * order built in onCreate must match the cases in displayView.
 */
public class MainActivity extends Activity {

	private static GyroActivity gActivity;
	private static TimerActivity tActivity;
	private static VisitorsActivity vActivity;
	private DrawerLayout mDrawerLayout;
	private ArrayList navDrawerItems;
	private android.support.v4.app.ActionBarDrawerToggle mDrawerToggle;
	private MainTabHost mainTabFragment;

	private String[] navMenuTitles;
	private TypedArray navMenuIcons;
	private boolean flashlight = false;
	private int positionMenu = 0;
	NavDrawerListAdapter adapter;
    ListView mDrawerList;
	Context tContext;
	
    /**
     * Title bar menu button handler. It toggles the drawer the same way the hardware menu key does
     * in onKeyDown.
     */
    public void clickEvent(View v) {
        switch (v.getId()) {
        case R.id.title_bar_menu_button:
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT))
                mDrawerLayout.closeDrawers();
            else
                mDrawerLayout.openDrawer(Gravity.LEFT);
            break;
        }
    }
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		tContext = this;
		// Rows 3 to 5 use these fragments. They are created here and kept in static fields, so
		// reopening a row reuses the same fragment object.
		gActivity = new GyroActivity();
		tActivity = new TimerActivity();
		vActivity = new VisitorsActivity();
		
		ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.view_title_bar_layout);
		
		// load slide menu items
        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);

        // nav drawer icons from resources
        navMenuIcons = getResources()
                .obtainTypedArray(R.array.nav_drawer_icons);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

        // Rows 0 to 7 must stay in this order because displayView's switch uses their positions.
        // Later rows fall to the default case.
        navDrawerItems = new ArrayList<b.a.a.b.NavDrawerItem>();

        // adding nav drawer items to array
        // Home
        navDrawerItems.add(new b.a.a.b.NavDrawerItem(navMenuTitles[0], navMenuIcons
                .getResourceId(0, -1)));
        // User settings
        navDrawerItems.add(new b.a.a.b.NavDrawerItem(navMenuTitles[1], navMenuIcons
                .getResourceId(1, -1)));
        // Flashlight
        navDrawerItems.add(new b.a.a.b.NavDrawerItem(navMenuTitles[2], navMenuIcons
                .getResourceId(2, -1)));
        //Gyro
        navDrawerItems.add(new b.a.a.b.NavDrawerItem(navMenuTitles[3], navMenuIcons
                .getResourceId(3, -1)));
        //Timer
        navDrawerItems.add(new b.a.a.b.NavDrawerItem(navMenuTitles[4], navMenuIcons
                .getResourceId(4, -1)));
        //Visitors
        navDrawerItems.add(new b.a.a.b.NavDrawerItem(navMenuTitles[5], navMenuIcons
                .getResourceId(5, -1)));
        //Remote Dials
        navDrawerItems.add(new b.a.a.b.NavDrawerItem(navMenuTitles[6], navMenuIcons
                .getResourceId(6, -1)));
        //Contacts
        navDrawerItems.add(new b.a.a.b.NavDrawerItem(navMenuTitles[7], navMenuIcons
                .getResourceId(7, -1)));
        //Version and build #
        try {
			// If the package lookup fails, the version row is skipped and the last row moves up
			// from position 9 to 8. Either position only reaches the default case in displayView.
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(),0);
	        int versionNumber = pinfo.versionCode;
	        String versionName = pinfo.versionName;
            navDrawerItems.add(new b.a.a.b.NavDrawerItem("GMS v"+versionName+" b"+versionNumber, navMenuIcons
                    .getResourceId(8, -1)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        // This row's icon is -1, the same value getResourceId returns when an icon entry is
        // missing.
        navDrawerItems.add(new b.a.a.b.NavDrawerItem(navMenuTitles[8], -1));

        // Recycle the typed array
        navMenuIcons.recycle();
        mDrawerList.setOnItemClickListener(new SlideMenuClickListener(this));

        // setting the nav drawer list adapter
        adapter = new NavDrawerListAdapter(getApplicationContext(),navDrawerItems);
        
        // The id is registered only when both values exist, joined as "organLink|userId". For
        // example, "L" and "7" give "L|7".
        String userId = GMSUser.getCurrentUser().getString("UserId");
    	String organLink = GMSUser.getCurrentUser().getString("OrganizationLink");
    	if (userId != null && organLink != null) {
    		b_2.a(organLink + "|" + userId);
    	}
    	
    	GMSUser user = GMSUser.getCurrentUser();
		try {
			// Downloads the user picture at 150 by 150 in the background, and DrawerHeaderImageDownloader fills
			// the header when it finishes. A failure before the download starts, such as a missing
			// UserImageURI, keeps the default header.
			new DrawerHeaderImageDownloader(this, 150, 150, tContext, user)
					.execute(user.getUserDetails().getString("UserImageURI"));
		} catch (Exception e) {
			// keep the default drawer header
		}
        
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        mDrawerToggle = new DrawerToggle(this, this, mDrawerLayout,
                R.drawable.ic_drawer, R.string.app_name, // nav menu toggle icon
                R.string.app_name);
        
        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Only on a fresh start. On recreation, the saved state is kept instead of reopening the
        // home row.
        if (savedInstanceState == null) {
            // on first time display view for first nav item
            displayView(0, null);
        }
        
        adapter.setHeader("","Loading...", null);
        adapter.setHeaderClickListener(new LogoutClickListener(this));
        // The header shows placeholder text until DrawerHeaderImageDownloader sets the user's name, email and
        // picture and sets the adapter again.
        mDrawerList.setAdapter(adapter);
    }

    /**
     * Displays the view for the selected nav drawer list item
     * */
    final void displayView(int position, View v) {
    	// Recorded before the switch, so onBackPressed also sees rows that return early without
    	// showing a fragment (flashlight, remote dials, contacts). Back then returns to home.
    	positionMenu = position;
        // update the main content by replacing fragments
        Fragment fragment = null;
 
        switch (position) {
        case 0:
    		// Home always gets a new MainTabHost in realtabcontent. Other rows replace
    		// android.R.id.tabcontent.
    		mainTabFragment = new MainTabHost();
    		if (mainTabFragment != null){
    	        getFragmentManager().beginTransaction()
                .replace(R.id.realtabcontent, mainTabFragment).commit();
    	            	
		        // update selected item and title, then close the drawer
		        mDrawerList.setItemChecked(position, true);
		        mDrawerList.setSelection(position);
		        setTitle(navMenuTitles[position]);
		        mDrawerLayout.closeDrawer(mDrawerList);
    		}
    		return; //Return here so you dont get warning for fail to open fragment
        case 1:
            fragment = new UserSettingsActivity();
            break;
        case 2:
        	// flashlight tracks whether this activity has turned the torch on. A camera is opened
        	// only if GMSApplication does not already hold one.
        	if (!flashlight) {
        		
            	// Turn on flashlight
            	if(GMSApplication.camera == null){
            		GMSApplication.camera = Camera.open();
                }
            	// Apply parameters to camera
                Camera.Parameters parameters = GMSApplication.camera.getParameters();
                parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
                List<String> flashModes = parameters.getSupportedFlashModes();
                // Parameters are applied only when torch mode is listed as supported.
                if (flashModes != null && flashModes.contains(Parameters.FLASH_MODE_TORCH)) {
                	GMSApplication.camera.setParameters(parameters);
                	GMSApplication.camera.startPreview();
                	GMSApplication.flashlighton = true;
                }else{
                	// The camera opened for the torch is released, so other apps can use it.
                	GMSApplication.camera.release();
                	GMSApplication.camera = null;
                	Funcs.showAlert("Flashlight not supported on your phone", tContext, null).show();
                	// Returning here skips the toggle, so flashlight stays false and the next tap
                	// tries again.
                	return;
                }
			}else {
				// Turning off releases the shared camera and clears the reference, so the next tap
				// opens a new one.
				Camera.Parameters parameters = GMSApplication.camera.getParameters();
				parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				GMSApplication.camera.setParameters(parameters);
				GMSApplication.camera.stopPreview();
				GMSApplication.camera.release();
				GMSApplication.camera = null;
				GMSApplication.flashlighton = false;
			}
        	// Reached only after the torch was turned on or off.
        	flashlight =  !flashlight;
            return;
        case 3:
        	fragment = gActivity;
        	break;
        case 4:
        	fragment = tActivity;
            break;
        case 5:
    		// Without CanInviteGuests, fragment stays null and only the error log line is written.
    		if (GMSUser.getCurrentUser().getBoolean("CanInviteGuests")) 
    			fragment = vActivity;
            break;
        case 6:
        	// Passes the clicked row view so the callback can attach and open a context menu on
        	// it.
        	GMSUser.getCurrentUser().getOrganizationRemoteDialNums(new GatesDoneListener(this, v));
            return;
        case 7:
        	// Same pattern as row 6. The result arrives in ContactsDoneListener.
        	GMSUser.getCurrentUser().GetOrganizationContacts(0, 1000, new ContactsDoneListener(this, v));
        	return;
        default:
            break;
        }
 
        if (fragment != null) {
    		// The title bar back button is hidden whenever a non-home row's fragment is shown.
    		ImageButton imgBtn = (ImageButton) getActionBar().getCustomView().findViewById(R.id.title_bar_go_back_button);
    		imgBtn.setVisibility(View.GONE);
            
    		FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(android.R.id.tabcontent, fragment).commit();
			// update selected item and title, then close the drawer
            mDrawerList.setItemChecked(position, true);
            mDrawerList.setSelection(position);
            setTitle(navMenuTitles[position]);
            mDrawerLayout.closeDrawer(mDrawerList);
        } else {
            // error in creating fragment
            Log.e("MainActivity", "Error in creating fragment");
        }
    }
 
    /**
     * The body is empty, so the setTitle calls in displayView change nothing.
     */
    @Override
    public void setTitle(CharSequence title) {
    }
 
    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
     // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }
 
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
    
    
    @Override
	public void  onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	JSONObject jGMS;
    	// The tag is the JSONObject set by GatesDoneListener or ContactsDoneListener, and "GMSFor" picks
    	// the menu. Any exception, including a missing tag, leaves the menu empty.
    	jGMS = (JSONObject)v.getTag();
    	try {
    		if (jGMS.getString("GMSFor").equals("GATES")) {
    			
				JSONArray jarr = jGMS.getJSONArray("GMSObj");
				menu.setHeaderTitle(getResources().getString(R.string.remotedialms));
				for(int i = 0 ; i < jarr.length(); i++){
			    	try {
						// The item id is the RemoteDialId, which RemoteDialClickListener sends to
						// DialOrganizationRemoteDial.
						menu.add(0, jarr.getJSONObject(i).getInt("RemoteDialId"), 0, jarr.getJSONObject(i).getString("RemoteDialName")).setOnMenuItemClickListener(new RemoteDialClickListener(this));
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    }
    		}else if (jGMS.getString("GMSFor").equals("CONTACTS")) {
    			
				JSONArray jarr = jGMS.getJSONArray("GMSObj");
				menu.setHeaderTitle(getResources().getString(R.string.contactsMsg));
				for(int i = 0 ; i < jarr.length(); i++){
			    	try {
						// The item id is the array index. ContactCallClickListener uses it to read PhoneNum
						// from the same array.
						menu.add(0, i, 0, 
								jarr.getJSONObject(i).getString("FirstName")
								+" "+
								jarr.getJSONObject(i).getString("LastName")).setOnMenuItemClickListener(new ContactCallClickListener(this, jGMS));
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    }
    		}
		} catch (Exception e) {
		}    	
	}
	
    private final BroadcastReceiver displayMessageReceiver = new DisplayMessageReceiver(this);

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(displayMessageReceiver, new IntentFilter(GCMIntentService.DISPLAY_MESSAGE_ACTION));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(displayMessageReceiver);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
		// Back from any other row returns home first. On home, if the current tab is not 2, back
		// switches tabs with setMainTab instead of leaving.
		if (positionMenu != 0) {
			displayView(0, null);
		} else {
			if (mainTabFragment == null) {
				super.onBackPressed();
			}else if (mainTabFragment.mCurrentTab != 2) {
				mainTabFragment.setMainTab();
			}else{
				super.onBackPressed();
			}
		}
    }

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	     boolean handled = false;
	     // Only the first key-down toggles the drawer. Repeats from holding the key go to the
	     // default handling.
	     if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
	    	if (mDrawerLayout.isDrawerOpen(Gravity.LEFT))
	             mDrawerLayout.closeDrawers();
	         else
	             mDrawerLayout.openDrawer(Gravity.LEFT);
	         handled = true;
	     } else {
	         handled = super.onKeyDown(keyCode, event);
	     }
	     return handled;
	 }

}
