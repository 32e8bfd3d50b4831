/*
 * Runs under Robolectric without a manifest and makes binder calls in-process: one test hides a
 * recording ICreator implementation behind a binder with no local interface, so calls must cross
 * parcels; the other pairs r with a hand-written onTransact answering for a stub delegate, so both
 * ends of each call are checked.
 */
package com.google.android.gms.maps.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.maps.b.i;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Calls through the ICreator stub z (and its proxy A) and the projection proxy r. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = Config.NONE)
public class BinderProxyTest
{
  private static final String CREATOR = "com.google.android.gms.maps.internal.ICreator";
  private static final String PROJECTION = "com.google.android.gms.maps.internal.IProjectionDelegate";

  /** An ICreator implementation that records the arguments it receives. */
  private static final class Creator extends z
  {
    /**
     * Collects every argument in call order; the test compares the whole list at once.
     */
    final List<Object> seen = new ArrayList<>();
    /**
     * Four distinct binders let assertSame tell which method produced a result.
     */
    final IBinder fragment = new Binder();
    final IBinder mapView = new Binder();
    final IBinder cameraUpdates = new Binder();
    final IBinder bitmaps = new Binder();

    Creator()
    {
      // Attaching itself under CREATOR lets a lookup on this object find the local interface,
      // which is why z.a(creator) is expected to return creator itself.
      attachInterface(this, CREATOR);
    }

    @Override
    public IBinder asBinder()
    {
      return this;
    }

    @Override
    public void a(com.google.android.gms.b.i wrapped)
    {
      seen.add(wrapped.asBinder());
    }

    @Override
    public j b(com.google.android.gms.b.i wrapped)
    {
      seen.add(wrapped.asBinder());
      // Each returned object is a lambda whose asBinder yields the fixed binder.
      return () -> fragment;
    }

    @Override
    public m a(com.google.android.gms.b.i wrapped, com.google.android.gms.maps.d options)
    {
      seen.add(wrapped.asBinder());
      seen.add(options == null ? null : options.mapType);
      return () -> mapView;
    }

    @Override
    public a_2 a()
    {
      return () -> cameraUpdates;
    }

    @Override
    public com.google.android.gms.maps.b.a.d b()
    {
      return () -> bitmaps;
    }

    @Override
    public void a(com.google.android.gms.b.i wrapped, int value)
    {
      seen.add(wrapped.asBinder());
      seen.add(value);
    }
  }

  /** A binder with no local interface that passes every call on, as a remote one would. */
  private static IBinder remote(Binder target)
  {
    // With no attachInterface call this binder has no local interface, and every transaction is
    // handed to target.transact, which reaches the Creator's onTransact.
    return new Binder()
    {
      @Override
      protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
      {
        return target.transact(code, data, reply, flags);
      }
    };
  }

  @Test
  public void creatorCallsReachTheImplementationLocallyAndThroughProxy() throws RemoteException
  {
    Creator creator = new Creator();
    assertNull(z.a((IBinder)null));
    assertSame(creator, z.a(creator));

    IBinder remote = remote(creator);
    y proxy = z.a(remote);
    assertTrue(proxy instanceof A);
    assertSame(remote, proxy.asBinder());

    IBinder arg = new Binder();
    com.google.android.gms.b.i wrapped = () -> arg;
    proxy.a(wrapped);
    assertSame(creator.fragment, proxy.b(wrapped).asBinder());
    assertSame(creator.mapView, proxy.a(wrapped, new com.google.android.gms.maps.d(4)).asBinder());
    assertSame(creator.mapView, proxy.a(wrapped, null).asBinder());
    assertSame(creator.cameraUpdates, proxy.a().asBinder());
    assertSame(creator.bitmaps, proxy.b().asBinder());
    proxy.a(wrapped, 77);
    // Trace: a(wrapped) adds arg, b adds arg, a with d(4) adds arg and 4, a with null adds arg and
    // null, the two no-argument calls add nothing, and a(wrapped, 77) adds arg and 77.
    assertEquals(Arrays.asList(arg, arg, arg, 4, arg, null, arg, 77), creator.seen);

    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    // The interface query takes the same forwarding path and is expected to name CREATOR, the
    // descriptor attached in the constructor.
    remote.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0);
    assertEquals(CREATOR, reply.readString());
  }

  @Test
  public void projectionCallsGoThroughProxyToDelegateAndBack() throws RemoteException
  {
    IBinder screenPoint = new Binder();
    com.google.android.gms.maps.b.j bounds = new com.google.android.gms.maps.b.j(new i(1, 2), new i(3, 4));
    com.google.android.gms.maps.b.y region = new com.google.android.gms.maps.b.y(new i(1, 2), new i(1, 4), new i(3, 2), new i(3, 4), bounds);
    List<Object> seen = new ArrayList<>();
    p delegate = new p()
    {
      @Override
      public i a(com.google.android.gms.b.i screenLocation)
      {
        seen.add(screenLocation.asBinder());
        return new i(48.1, 11.6);
      }

      @Override
      public com.google.android.gms.b.i a(i latLng)
      {
        seen.add(latLng == null ? null : latLng.latitude);
        return latLng == null ? null : () -> screenPoint;
      }

      @Override
      public com.google.android.gms.maps.b.y a()
      {
        return region;
      }

      @Override
      public IBinder asBinder()
      {
        // The delegate is only called directly from server and never sent as a binder, so a null
        // binder is enough.
        return null;
      }
    };
    // The delegate's side of the three codes r sends.
    Binder server = new Binder()
    {
      @Override
      protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
      {
        // Reads the interface token the proxy writes first; a mismatch makes enforceInterface
        // throw SecurityException.
        data.enforceInterface(PROJECTION);
        Parcelable result = null;
        if (code == 1) {
          result = delegate.a(com.google.android.gms.b.j.a(data.readStrongBinder()));
        } else if (code == 2) {
          // Code 2 reads a presence int before the point and answers with a binder, not a
          // Parcelable, so it writes its own reply and returns early.
          com.google.android.gms.b.i point = delegate.a(data.readInt() != 0 ? i.CREATOR.a(data) : null);
          reply.writeNoException();
          reply.writeStrongBinder(point == null ? null : point.asBinder());
          return true;
        } else if (code == 3) {
          result = delegate.a();
        }
        // Codes 1 and 3, and any other code, reply with no exception, a 0/1 presence flag and then
        // the parcelable; an unknown code thus gives a null result.
        reply.writeNoException();
        reply.writeInt(result == null ? 0 : 1);
        if (result != null) {
          result.writeToParcel(reply, 0);
        }
        return true;
      }
    };
    r proxy = new r(server);

    i latLng = proxy.a((com.google.android.gms.b.i)() -> screenPoint);
    assertEquals(48.1, latLng.latitude, 0.0);
    assertEquals(11.6, latLng.longitude, 0.0);
    assertSame(screenPoint, proxy.a(new i(48.1, 11.6)).asBinder());
    // The null point crosses as presence flag 0; the delegate records null and returns null, and
    // the reply's null binder is expected back as null.
    assertNull(proxy.a((i)null));
    com.google.android.gms.maps.b.y read = proxy.a();
    assertEquals(3.0, read.farRight.latitude, 0.0);
    assertEquals(4.0, read.bounds.northeast.longitude, 0.0);
    // Entries: the screen binder from code 1, latitude 48.1 from code 2, then null from the null
    // call; code 3 records nothing.
    assertEquals(Arrays.asList(screenPoint, 48.1, null), seen);
  }
}
