package com.google.android.gms.maps.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the Maps SDK's ICreator client proxy (outside code these machines lack), the one
 * z.a(IBinder) returns for a remote binder. Each call writes what z.onTransact reads for its code
 * (1 to 6) and reads back what it replies.
 */
final class A implements y
{
  private static final String DESCRIPTOR = "com.google.android.gms.maps.internal.ICreator";
  private final IBinder remote;

  A(IBinder remote)
  {
    this.remote = remote;
  }

  @Override
  public IBinder asBinder()
  {
    return this.remote;
  }

  @Override
  public void a(com.google.android.gms.b.i wrapped) throws RemoteException
  {
    call(1, wrapped, null, 0);
  }

  @Override
  public j b(com.google.android.gms.b.i wrapped) throws RemoteException
  {
    IBinder binder = call(2, wrapped, null, 0);
    // A generated ICreator proxy passes each reply binder to that interface's Stub.asInterface, so
    // a binder from the same process comes back as its own object. Here, for codes 2 to 5 alike,
    // every binder that is not null is wrapped in a bare lambda.
    return binder == null ? null : () -> binder;
  }

  @Override
  public m a(com.google.android.gms.b.i wrapped, com.google.android.gms.maps.d options) throws RemoteException
  {
    IBinder binder = call(3, wrapped, options, 0);
    return binder == null ? null : () -> binder;
  }

  @Override
  public a_2 a() throws RemoteException
  {
    IBinder binder = call(4, null, null, 0);
    return binder == null ? null : () -> binder;
  }

  @Override
  public com.google.android.gms.maps.b.a.d b() throws RemoteException
  {
    IBinder binder = call(5, null, null, 0);
    return binder == null ? null : () -> binder;
  }

  @Override
  public void a(com.google.android.gms.b.i wrapped, int value) throws RemoteException
  {
    call(6, wrapped, null, value);
  }

  /**
   * Sends the token, then for codes 1, 2, 3 and 6 the wrapped binder, for 3 a flag and the
   * options, for 6 the int. Returns the binder the reply carries for codes 2 to 5.
   */
  private IBinder call(int code, com.google.android.gms.b.i wrapped, com.google.android.gms.maps.d options, int value)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken(DESCRIPTOR);
      if (code == 1 || code == 2 || code == 3 || code == 6) {
        data.writeStrongBinder(wrapped != null ? wrapped.asBinder() : null);
      }
      if (code == 3)
      {
        if (options != null)
        {
          data.writeInt(1);
          options.writeToParcel(data, 0);
        }
        else
        {
          data.writeInt(0);
        }
      }
      if (code == 6) {
        data.writeInt(value);
      }
      this.remote.transact(code, data, reply, 0);
      reply.readException();
      return (code >= 2 && code <= 5) ? reply.readStrongBinder() : null;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
}
