package com.google.android.gms.maps.a;

import android.os.IInterface;

/**
 * Stand-in for the Maps SDK's map-view delegate interface (outside code these machines lack): the
 * project's maps files only use asBinder().
 */
public interface m extends IInterface
{
}
