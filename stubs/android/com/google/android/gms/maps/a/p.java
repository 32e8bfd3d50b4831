package com.google.android.gms.maps.a;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Maps SDK's projection delegate interface (outside code these machines lack):
 * the three calls the proxy r makes.
 */
public interface p extends IInterface
{
  /** Screen location (wrapped) to LatLng. */
  com.google.android.gms.maps.b.i a(com.google.android.gms.b.i screenLocation) throws RemoteException;

  /** LatLng to screen location (wrapped). */
  com.google.android.gms.b.i a(com.google.android.gms.maps.b.i latLng) throws RemoteException;

  /** The visible region. */
  com.google.android.gms.maps.b.y a() throws RemoteException;
}
