package com.projects.gms.tools.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class GMSButton extends Button
{

	public GMSButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public GMSButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
	}

	public GMSButton(Context context)
	{
		super(context);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) 
	{
	    // The tint changes only when Button itself handled the event. Otherwise false is returned
	    // and nothing is tinted.
	    if (super.onTouchEvent(e)) {
	        return touchEffect(e);
	    } else {
	        return false;
	    }
	}

	private boolean touchEffect(MotionEvent e) {
	    boolean result = true;
	    // A press darkens the background with MULTIPLY and turns the text white. Up or cancel clears
	    // the filter and restores the text colour; a move keeps the press look.
	    if (e.getAction() == MotionEvent.ACTION_DOWN) { // Find a way to get
	                                                    // previous opacity
	        this.getBackground().setColorFilter(Color.argb(80, 250, 250, 250),
	                PorterDuff.Mode.MULTIPLY);
	        this.setTextColor(Color.WHITE);
	    } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
	        this.getBackground().setColorFilter(Color.argb(0, 50, 50, 50),
	                PorterDuff.Mode.XOR);
	        this.setTextColor(0xff0C476E);
	    } else {
	        result = false;
	    }

	    return result;
	}
}
