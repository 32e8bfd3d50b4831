/*
 * Receives calls for the y interface over Binder and hands each to the matching abstract method,
 * and turns a raw binder into a y for the calling side. Each numbered transaction checks the
 * interface token, reads its arguments in the order the caller wrote them, calls the method, then
 * writes the no-exception marker before any result.
 */
package com.google.android.gms.maps.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class z extends Binder implements y
{
  /**
   * Returns null for a null binder; a y living in the same process comes back directly from
   * queryLocalInterface, and any other binder is wrapped in A.
   */
  public static y a(IBinder binder)
  {
    if (binder == null) {
      return null;
    }
    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.ICreator");
    if ((localInterface != null) && ((localInterface instanceof y))) {
      return (y)localInterface;
    }
    return new A(binder);
  }
  
  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code)
    {
    default: 
      // Codes not listed here fall to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    case INTERFACE_TRANSACTION: 
      // Answers the descriptor query so a caller can confirm which interface this binder
      // implements.
      reply.writeString("com.google.android.gms.maps.internal.ICreator");
      return true;
    case 1: 
      data.enforceInterface("com.google.android.gms.maps.internal.ICreator");
      a(com.google.android.gms.b.j.a(data.readStrongBinder()));
      reply.writeNoException();
      return true;
    case 2: 
      data.enforceInterface("com.google.android.gms.maps.internal.ICreator");
      j mapFragmentDelegate = b(com.google.android.gms.b.j.a(data.readStrongBinder()));
      reply.writeNoException();
      // A null delegate is sent as a null binder, so the caller gets null rather than a failure.
      IBinder mapFragmentBinder = null;
      if (mapFragmentDelegate != null) {
        mapFragmentBinder = mapFragmentDelegate.asBinder();
      }
      reply.writeStrongBinder(mapFragmentBinder);
      return true;
    case 3: 
      data.enforceInterface("com.google.android.gms.maps.internal.ICreator");
      com.google.android.gms.b.i wrapped = com.google.android.gms.b.j.a(data.readStrongBinder());
      com.google.android.gms.maps.d options = null;
      // The options are preceded by an int flag; 0 means the caller sent none and the method
      // receives null.
      if (data.readInt() != 0) {
        options = com.google.android.gms.maps.d.CREATOR.a(data);
      }
      m mapViewDelegate = a(wrapped, options);
      reply.writeNoException();
      IBinder mapViewBinder = null;
      if (mapViewDelegate != null) {
        mapViewBinder = mapViewDelegate.asBinder();
      }
      reply.writeStrongBinder(mapViewBinder);
      return true;
    case 4: 
      data.enforceInterface("com.google.android.gms.maps.internal.ICreator");
      a_2 cameraUpdateFactoryDelegate = a();
      reply.writeNoException();
      IBinder cameraUpdateFactoryBinder = null;
      if (cameraUpdateFactoryDelegate != null) {
        cameraUpdateFactoryBinder = cameraUpdateFactoryDelegate.asBinder();
      }
      reply.writeStrongBinder(cameraUpdateFactoryBinder);
      return true;
    case 5: 
      data.enforceInterface("com.google.android.gms.maps.internal.ICreator");
      com.google.android.gms.maps.b.a.d bitmapDescriptorFactory = b();
      reply.writeNoException();
      IBinder bitmapDescriptorFactoryBinder = null;
      if (bitmapDescriptorFactory != null) {
        bitmapDescriptorFactoryBinder = bitmapDescriptorFactory.asBinder();
      }
      reply.writeStrongBinder(bitmapDescriptorFactoryBinder);
      return true;
    case 6: 
      data.enforceInterface("com.google.android.gms.maps.internal.ICreator");
      // The binder is read before the int because arguments come off the parcel in the order they
      // were written.
      a(com.google.android.gms.b.j.a(data.readStrongBinder()), data.readInt());
      reply.writeNoException();
      return true;
    }
  }
}
