package com.google.android.gms.a.c.a;

import android.os.Parcelable;

/**
 * Stand-in for the Play services SafeParcelable marker interface (outside code these machines
 * lack): the project's maps files only need it to be a Parcelable.
 */
public interface a_2 extends Parcelable
{
}
