/*
 * Builds its three child views in code, keeps the number in value, and routes every change through
 * setValue so the label always matches it.
 */
package com.projects.gms.tools.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

// A compact picker: "-" value "+", from 0 up to the maximum set with setMax.
public class NumberPicker extends LinearLayout implements View.OnClickListener
{
	private int value = 0;
	private int max = 0;
	private TextView text;
	private Button minus, plus;

	public NumberPicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		minus = new Button(context);
		minus.setText("-");
		minus.setOnClickListener(this);
		text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setMinEms(2);
		plus = new Button(context);
		plus.setText("+");
		plus.setOnClickListener(this);
		addView(minus);
		addView(text);
		addView(plus);
		text.setText("0");
	}

	public void setMax(int max)
	{
		this.max = max;
		// Lowering max below the current value clamps it; raising max leaves the value alone.
		if (value > max)
			setValue(max);
	}

	public int getValue()
	{
		return value;
	}

	private void setValue(int v)
	{
		value = v;
		text.setText(String.valueOf(v));
	}

	/**
	 * Example with max 3: plus at 3 gives 0 and minus at 0 gives 3; with max 0 both buttons keep
	 * 0.
	 */
	@Override
	public void onClick(View v)
	{
		// wraps around at both ends
		if (v == plus)
			setValue(value >= max ? 0 : value + 1);
		else
			setValue(value <= 0 ? max : value - 1);
	}
}
