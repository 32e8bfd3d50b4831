package com.projects.gms.tools.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

//Provides Light Shading on click event
public class GMSImageButton extends ImageButton
{

	public GMSImageButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public GMSImageButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public GMSImageButton(Context context)
	{
		super(context);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) 
	{
	    // Unlike GMSButton, the super result is ignored, so touchEffect alone decides what is
	    // reported as consumed.
	    super.onTouchEvent(e);

	    return touchEffect(e);
	}

	private boolean touchEffect(MotionEvent e) 
	{
	    boolean result = true;
	    // A press tints the drawable. Up or cancel clears it with a fully transparent XOR filter;
	    // a move keeps the tint.
	    if (e.getAction() == MotionEvent.ACTION_DOWN)
		{ 
	        this.getDrawable().setColorFilter(Color.argb(80, 250, 250, 250), PorterDuff.Mode.MULTIPLY);
	    }
		else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL)
		{
	        this.getDrawable().setColorFilter(Color.argb(0, 50, 50, 50), PorterDuff.Mode.XOR);
	    } 
		else 
		{
	        result = false;
	    }

	    return result;
	}
}
