/*
 * A plain TextView labelled Map stands in for the map that the Maps SDK fragment renders.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the Maps SDK's SupportMapFragment (outside code these machines lack; no map
 * renderer here): a support Fragment that shows a plain placeholder view, and getMap().
 */
public class SupportMapFragment extends Fragment
{
  private final GoogleMap map = new GoogleMap();

  public SupportMapFragment()
  {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    TextView placeholder = new TextView(inflater.getContext());
    placeholder.setText("Map");
    placeholder.setBackgroundColor(0xFFDDE6D5);
    return placeholder;
  }

  public final GoogleMap getMap()
  {
    return map;
  }
}
