/*
 * Compound widget that inflates an EditText with a clear button that empties the text. A text
 * watcher shows the button while there is text and hides it when the text is empty. While the
 * widget is disabled, the disableBtn flag stops the watcher from changing the button, and
 * setEnabled sets the button's visibility itself.
 */
package com.projects.gms.tools.gui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class ClearableEditText extends RelativeLayout{

	EditText edit_text;
	Button btn_clear;
	LayoutInflater inflater=null;
	/**
	 * When true, the text watcher leaves the clear button's visibility alone; only setEnabled
	 * changes this flag.
	 */
	boolean disableBtn=false;

    public ClearableEditText(Context context){
        super(context);
        initViews();
    }


    public ClearableEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
            initViews();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initViews();
    }

    void initViews()
    {
		inflater = (LayoutInflater)getContext().
		        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Attaching to this widget (true) makes the inflated views its children, so the
	    // findViewById calls below can find them.
	    inflater.inflate(R.layout.clearable_edit_text, this, true);
	    
	    edit_text=(EditText) findViewById(R.id.edit_text);
	    btn_clear=(Button) findViewById(R.id.btn_clear_text);
		// Starts hidden because the watcher is added after inflation and only reacts to later
		// changes, so any text already present does not show the button.
		btn_clear.setVisibility(View.INVISIBLE);
		clearText();
		showHideClearButton();
    }

    /**
     * Clears the EditText
     */
    void clearText() 
    {
    	btn_clear.setOnClickListener(new View.OnClickListener() 
    	{
            @Override
            public void onClick(View v) {
            	edit_text.setText("");
            }
        });
     }
    
    /**
     * Shows and hides the Clear Button
     */
    void showHideClearButton() 
    {
    	edit_text.addTextChangedListener(new TextWatcher() 
    	{
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {} 
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
            	// While disabled, typing or setText must not bring the button back from GONE.
            	if(!disableBtn)
                {
            		if(s.length()>0)
                	{
						btn_clear.setVisibility(View.VISIBLE);
					}
					else
					{
						btn_clear.setVisibility(View.INVISIBLE);
					}
                }
            }
       	});
     }
    
    /**
     * Getters and Setters for the EditText's methods
     */
    public Editable getText()
    {
    	return edit_text.getText();
    }
    
    public void setText(String text)
    {
    	edit_text.setText(text);
    }
    
    @Override
    public void setEnabled(boolean enable)
    {
    	// Only the inner EditText is disabled; super.setEnabled is not called, so this layout
    	// keeps its own enabled state.
    	edit_text.setEnabled(enable);
    	if(enable)
		{
			disableBtn=false;
			// Sets visibility from the current text, because the watcher ignored any changes made
			// while disabled.
			btn_clear.setVisibility(edit_text.length()>0 ? View.VISIBLE : View.INVISIBLE);
		}
		else
		{
			disableBtn=true;
			btn_clear.setVisibility(View.GONE);

		}
    }
    
    public EditText getEditText()
    {
    	return edit_text;
    }
}
