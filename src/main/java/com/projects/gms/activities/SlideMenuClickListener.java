/*
 * Passes each navigation drawer tap to MainActivity.displayView.
 */
package com.projects.gms.activities;

import android.view.View;
import android.widget.AdapterView;

 /**
  * Forwards the row position and the row view. For rows 6 and 7, that view later anchors the
  * context menu.
  */
 class SlideMenuClickListener 
        implements AdapterView.OnItemClickListener {
     /**
      * The screen whose displayView receives each tapped row.
      */
     final MainActivity activity;
     
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // display view for selected nav drawer item
        activity.displayView(position, view);
    }

    SlideMenuClickListener(MainActivity mainactivity){
    	activity = mainactivity;
    }
}
