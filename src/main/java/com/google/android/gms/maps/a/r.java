package com.google.android.gms.maps.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class r
  implements p
{
  private IBinder a;
  
  r(IBinder binder)
  {
    this.a = binder;
  }
  
  @Override
  public com.google.android.gms.b.i a(com.google.android.gms.maps.b.i latLng)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.google.android.gms.maps.internal.IProjectionDelegate");
      if (latLng != null)
      {
        data.writeInt(1);
        latLng.writeToParcel(data, 0);
      }
      else
      {
        data.writeInt(0);
      }
      this.a.transact(2, data, reply, 0);
      reply.readException();
      return com.google.android.gms.b.j.a(reply.readStrongBinder());
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public IBinder asBinder()
  {
    return this.a;
  }
  
  @Override
  public com.google.android.gms.maps.b.i a(com.google.android.gms.b.i screenLocation)
    throws RemoteException
  {
    com.google.android.gms.maps.b.i result = null;
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.google.android.gms.maps.internal.IProjectionDelegate");
      data.writeStrongBinder(screenLocation != null ? screenLocation.asBinder() : null);
      this.a.transact(1, data, reply, 0);
      reply.readException();
      if (reply.readInt() != 0) {
        result = com.google.android.gms.maps.b.i.CREATOR.a(reply);
      }
      return result;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public com.google.android.gms.maps.b.y a()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.google.android.gms.maps.internal.IProjectionDelegate");
      this.a.transact(3, data, reply, 0);
      reply.readException();
      if (reply.readInt() != 0) {
        return com.google.android.gms.maps.b.y.CREATOR.a(reply);
      }
      return null;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
}
