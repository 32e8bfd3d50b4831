/*
 * Declares the six calls that z dispatches by transaction code: two take no arguments and return
 * a_2 or d, two turn a wrapped object into m or j, and two return nothing.
 */
package com.google.android.gms.maps.a;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface y
  extends IInterface
{
  public abstract a_2 a()
    throws RemoteException;
  
  public abstract com.google.android.gms.maps.b.a.d b()
    throws RemoteException;
  
  public abstract m a(com.google.android.gms.b.i wrapped, com.google.android.gms.maps.d options)
    throws RemoteException;
  
  public abstract void a(com.google.android.gms.b.i wrapped) throws RemoteException;
  
  public abstract void a(com.google.android.gms.b.i wrapped, int value) throws RemoteException;
  
  public abstract j b(com.google.android.gms.b.i wrapped) throws RemoteException;
}
