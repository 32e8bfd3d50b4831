package com.google.android.gms.b;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the Play services object wrapper stub (outside code these machines lack): only the
 * a(IBinder) the project's maps files call.
 */
public final class j
{
  /** Interface name a local wrapper registers with Binder.attachInterface. */
  private static final String DESCRIPTOR = "com.google.android.gms.b.i";

  private j()
  {
  }

  /**
   * Null gives null; a binder whose local interface is an i gives that object; any other binder
   * gives a wrapper whose asBinder() returns it.
   */
  public static i a(IBinder binder)
  {
    if (binder == null) {
      return null;
    }
    IInterface local = binder.queryLocalInterface(DESCRIPTOR);
    if (local instanceof i) {
      return (i)local;
    }
    // A remote binder gets a bare lambda here, not the proxy class an AIDL-generated stub returns.
    return () -> binder;
  }
}
