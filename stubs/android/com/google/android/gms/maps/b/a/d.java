package com.google.android.gms.maps.b.a;

import android.os.IInterface;

/**
 * Stand-in for the Maps SDK's bitmap-descriptor-factory delegate (outside code these machines
 * lack): the project's maps files only use asBinder().
 */
public interface d extends IInterface
{
}
