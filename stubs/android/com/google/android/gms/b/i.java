package com.google.android.gms.b;

import android.os.IInterface;

/**
 * Stand-in for the Play services object wrapper interface (outside code these machines lack): the
 * project's maps files only use asBinder().
 */
public interface i extends IInterface
{
}
