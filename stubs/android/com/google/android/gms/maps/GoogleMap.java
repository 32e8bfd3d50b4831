package com.google.android.gms.maps;

/**
 * Stand-in for the Maps SDK's GoogleMap (outside code these machines lack): empty, since the
 * project's code only holds the map it gets from SupportMapFragment.getMap().
 */
public final class GoogleMap
{
}
