/*
 * Fragment that fetches the current user's predefined messages and lists each one as a tappable
 * table row. onAttach stores the activity as the context before onCreateView asks for the
 * messages. The asynchronous reply goes to getData, which builds the rows and tags each row with
 * its TextView. The click listener and touchEffect read that tag back, and a click opens
 * NewMessageActivity with the row's text. On destroy the fragment hides the action bar's right
 * icon.
 */
package com.projects.gms.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.projects.gms.base.GMSUser;
import com.projects.gms.events.GMSUserGetMessagesDone;
import com.projects.gms.tools.Funcs;

import org.json.JSONArray;
import org.json.JSONException;

public class MessageTypeActivity extends Fragment {
	/**
	 * Set in onAttach and used as the context for new views, alerts and the intent, so onAttach
	 * must run before getData or any click.
	 */
	Context tContext;
	TableLayout tb;
	Activity mActivity;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		tContext = activity;
		mActivity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View rootView = (View)inflater.inflate(R.layout.message_types, container, false);
		
		tb =(TableLayout) rootView.findViewById(R.id.tablelayout);
		
			
		GMSUser user = GMSUser.getCurrentUser();
		// The request is asynchronous: rootView is returned empty, and getData fills tb later from
		// this callback. On failure only an alert with the error string appears. A JSONException
		// while building rows is printed, and the rows added so far stay.
		user.GetPredefinedMessages(new GMSUserGetMessagesDone() {
			@Override
			public void getMessagesDone(String errString, boolean result, JSONArray jsonArray) {
				if (!result) {
					Funcs.showAlert(errString, tContext, null).show();
				}
				else if (result) {
					try {
						getData(jsonArray);
					} 
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		return rootView;
	}
	@Override
	public void onDestroy() {
	    // Hides the shared right action-bar icon, which NearMeActivity shows as its filter button.
	    ImageButton imb = (ImageButton)getActivity().getActionBar().getCustomView().findViewById(R.id.imgRightIcon);
	    imb.setVisibility(View.GONE);
	    FragmentManager fm = getFragmentManager();
	    fm.beginTransaction().remove(fm.findFragmentById(R.id.top_layout)); 
	    super.onDestroy();
    }
	
	/**
	 * Returning false leaves the touch unconsumed, so the row's click listener still fires.
	 */
	private View.OnTouchListener MessageTouched = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			boolean result=false;
			return result;
		}
    };
    
	private View.OnClickListener MessageClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    	// The row's tag is the TextView set in getData, so the "message" extra is exactly
		    	// the displayed string.
		    	TextView txtMessage = (TextView)v.getTag();
		    	Intent iMain = new Intent(tContext, NewMessageActivity.class);
		        iMain.putExtra("message", txtMessage.getText().toString());
		        MessageTypeActivity.this.startActivity(iMain);
		}
    };
    
    /**
     * Adds one row per array element, in array order, after any rows already in tb; for example,
     * three strings give three rows. Each element is read with getString, and an element that
     * can't be read that way throws out of the loop.
     */
    final void getData(JSONArray jsonArray) throws JSONException {
    	String txtmsg;
		for(int i=0; i<jsonArray.length(); i++ ) {
			TableRow tbrow = new TableRow(tContext);
			tbrow.setPadding(2, 15, 2, 15);
			// The 5-pixel bottom margin separates rows, on top of the row's 15-pixel top and
			// bottom padding.
			TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 0, 5);
			tbrow.setLayoutParams(layoutParams);
			tbrow.setOnClickListener(MessageClicked);
			tbrow.setOnTouchListener(MessageTouched);
			tbrow.setBackgroundColor(Color.parseColor("#FFFFFF"));
			tbrow.setGravity(Gravity.CENTER_HORIZONTAL);

			LinearLayout linearLayout = new LinearLayout(tContext);
		    linearLayout.setOrientation(LinearLayout.VERTICAL);
		    
		    TextView tv = new TextView(tContext);
		    tv.setTextSize(17);
		    tv.setTypeface(Typeface.create("serif", Typeface.BOLD));
		    tv.setTextColor(Color.parseColor("#0C476E"));
		    tv.setGravity(Gravity.CENTER_HORIZONTAL);
		    txtmsg = jsonArray.getString(i);
		    tv.setText(txtmsg);
		    
		    linearLayout.addView(tv);
		    
		    ImageView img = new ImageView(tContext);
			img.setImageResource(R.drawable.greater_than);
			
			tbrow.addView(linearLayout);
			tbrow.addView(img);
			tb.addView(tbrow);
			// MessageClicked and touchEffect both cast this tag back to TextView, so it must stay
			// the message TextView.
			tbrow.setTag(tv);
		}
    }
    
    /**
     * On press, it multiplies the row background by a semi-transparent light colour and turns the
     * text white. On release, it applies a fully transparent XOR filter and restores the blue text
     * colour used in getData. It returns true only for those two actions and needs a row with a
     * background and a TextView tag, as getData gives.
     */
    private boolean touchEffect(MotionEvent aEvent, View tr) {
        boolean result=false;
        if (aEvent.getAction()==MotionEvent.ACTION_DOWN) {
        	tr.getBackground().setColorFilter(Color.argb(80,250,250,250), PorterDuff.Mode.MULTIPLY);
        	TextView tv = (TextView)tr.getTag();
            tv.setTextColor(Color.WHITE);
            result=true;
        } else if (aEvent.getAction()==MotionEvent.ACTION_UP) {
        	tr.getBackground().setColorFilter(Color.argb(0,50,50,50), PorterDuff.Mode.XOR);
        	TextView tv = (TextView)tr.getTag();
            tv.setTextColor(Color.parseColor("#ff0C476E"));
            result=true;
        }
        return result;
    }
	
	
	
}
