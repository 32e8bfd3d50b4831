package com.google.android.gms.maps.a;

import android.os.IInterface;

/**
 * Stand-in for the Maps SDK's map-fragment delegate interface (outside code these machines lack): the
 * project's maps files only use asBinder().
 */
public interface j extends IInterface
{
}
