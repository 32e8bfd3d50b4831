package com.google.android.gms.maps.a;

import android.os.IInterface;

/**
 * Stand-in for the Maps SDK's camera-update-factory delegate interface (outside code these machines lack): the
 * project's maps files only use asBinder().
 */
public interface a_2 extends IInterface
{
}
