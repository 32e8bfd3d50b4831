package com.projects.gms.tools.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewSwitcher;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker and a time picker shown one at a time in a ViewSwitcher. mCalendar holds the
 * combined value, and the start and done buttons capture it as text.
 */
public class DateTimePicker extends RelativeLayout
        implements View.OnClickListener, DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener
{
    //Member Variables
	private TimePicker timePicker;
    private GMSButton timeStart;
    private GMSButton timeDone;
    private DatePicker datePicker;
    private Calendar mCalendar;
    private ViewSwitcher viewSwitcher;
    /**
     * Stays empty until its button is pressed, so the text view can show either side of "start -
     * end" empty.
     */
    String chosenSTime = "";
    String chosenETime = "";
    TextView txtView=null;

    //************************************************************************************************************************
    //***************************************************Constructors*********************************************************
    public DateTimePicker(Context context)
    {
        this(context, null);
    }


    public DateTimePicker(Context context, AttributeSet attrs)
    {
        this(context,attrs,0);
    }
    
    public DateTimePicker(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        LayoutInflater baseInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This layout is attached to the view. The date and time layouts below are inflated
        // detached so they can be added to the switcher at the end of the constructor.
        baseInflater.inflate(R.layout.datetime_picker, this, true);
        
        //Get DatePicker View
        LinearLayout dateView = (LinearLayout) baseInflater.inflate(R.layout.date_picker, null);
        
        //Get TimePicker View
        LinearLayout timeView = (LinearLayout) baseInflater.inflate(R.layout.time_picker, null);
        
        //Set the DateTime
        mCalendar = Calendar.getInstance();
        
        //View Switcher
        viewSwitcher = (ViewSwitcher) this.findViewById(R.id.viewswitcher);
        
        //Date Picker
        datePicker = (DatePicker) dateView.findViewById(R.id.datepicker);
        // Passing this as listener keeps mCalendar in step with the date. The month is zero-based,
        // as in Calendar.
        datePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), this);
        
        //Time Picker
        timePicker = (TimePicker) timeView.findViewById(R.id.timepicker);
        // The 24-hour view matches the HH pattern used by getDateTime.
        timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setOnTimeChangedListener(this);
		
		//Buttons
		timeStart = (GMSButton)timeView.findViewById(R.id.btn_time_start);
        timeDone = (GMSButton)timeView.findViewById(R.id.btn_time_done);
        timeStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) 
            {
            	// Stored as text, so later picker changes do not alter a start time already
            	// chosen.
            	chosenSTime = getDateTime();
            	if(txtView!=null)
            		txtView.setText(chosenSTime+" - "+chosenETime);
            }
        });

        timeDone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) 
            {
            	chosenETime = getDateTime();
            	if(txtView!=null)
            		txtView.setText(chosenSTime+" - "+chosenETime);
            }
        });
        
        // Previous
        Button previous = (Button) this.findViewById(R.id.prev);
        // Both navigation buttons share onClick below.
        previous.setOnClickListener(this);
        
        // Next
        Button next = (Button) this.findViewById(R.id.next);
        next.setOnClickListener(this);
        
        //Add Date and Time Views to ViewSwitcher
        viewSwitcher.addView(dateView, 0);
        // Index 0 is the date view and index 1 the time view, so prev and next move between just
        // these two.
        viewSwitcher.addView(timeView, 1);
    }
    
    
    
    //*******************************************************************************************************************
    //*************************************************Event Handlers****************************************************
    /**
     * Update the DateTime when the date changes
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        // Replaces only the date and keeps hour and minute. Seconds and milliseconds stay as
        // getInstance set them, and they still count in getDateTimeMillis.
        mCalendar.set(year, monthOfYear, dayOfMonth,
        			mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE));
    }
    
    /**
     * Update the DateTime when the time changes
     */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
    {
        // update the time
    	mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
    			mCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
    }
    
    /**
     * Switches between Time and Date Spinners 
     */
    @Override
    public void onClick(View v)
    {
    	// Each button disables itself and enables the other, so after the first press a second
    	// press in the same direction is blocked.
    	if(v.getId()==R.id.next)
    	{
    		v.setEnabled(false);
            findViewById(R.id.prev).setEnabled(true);
            viewSwitcher.showNext();
    	}
    	else if(v.getId()==R.id.prev)
    	{
    		v.setEnabled(false);
            findViewById(R.id.next).setEnabled(true);
            viewSwitcher.showPrevious();
    	}
    }
    
    
    //*****************************************************************************************************************
    //############################################Getter and Setter Methods####################################################
    /**
     * Get date and time from the current set values.
     * @param field Calendar field
     * @return value of the field
     */
    public int get(int field)
    {
        return mCalendar.get(field);
    }
    
    /**
     * Resets to current date and time
     */
    public void reset() 
    {
        Calendar c = Calendar.getInstance();
        // Moves only the pickers. mCalendar follows through onDateChanged and onTimeChanged.
        updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }
    
    /**
     * Represents the Date Time currently set in the picker
     * @return Date Time as Millis
     */
    public long getDateTimeMillis()
    {
    	return mCalendar.getTimeInMillis();
    }
    
    /**
     * Update the Date.
     * @param year
     * @param month
     * @param dayOfMonth
     */
    public void updateDate(int year, int month, int dayOfMonth)
    {
        datePicker.updateDate(year, month, dayOfMonth);
    }
    
    /**
     * Update the Time.
     * @param hour
     * @param minute
     */
    public void updateTime(int hour, int minute) 
    {
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }
    
    /**
     * Represents current Date and Time in String Format
     * @return Date and Time
     */
    final String getDateTime()
    {
    	// For example, day 5 of month index 2 at 14:07 gives "05/03/<year> 14:07". Locale.ENGLISH
    	// keeps the digits the same whatever the device locale.
    	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm",Locale.ENGLISH);         
        return sdf.format(mCalendar.getTime());
    }
    
    /**
     * Sets the TextView in which Date and Time is to be updated
     * @param view
     */
    public void updateMyTextView(TextView view)
    {
    	// May stay null. The buttons then only store the strings.
    	txtView=view;
    }
    
    //Returns the Start Time
    public String getStartTime()
    {
    	return chosenSTime;
    }
    
    //Returns the End Time
    public String getEndTime()
    {
    	return chosenETime;
    }
}
