/*
 * Parcelable value holding a version, an image kept as a_2, a location i, width, height, bounds j,
 * bearing, z-index, visibility, transparency and two anchor values. writeToParcel writes ids 1 to
 * 12 inline when an.a() is true and otherwise through h.a; the two paths emit the same fields
 * under the same ids.
 */
package com.google.android.gms.maps.b;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.maps.internal.an;

public final class g
  implements com.google.android.gms.a.c.a.a_2
{
  public static final h CREATOR = new h();
  private boolean i = true;
  private float j_2 = 0.0F;
  /**
   * The anchors default to 0.5 each and visibility to true only for objects built by the
   * no-argument constructor; the parcel reader in h sets every field from the parcel.
   */
  private float k = 0.5F;
  private float l = 0.5F;
  private final int a;
  private a_2 b;
  private i c;
  private float d;
  private float e;
  private j f;
  private float g;
  private float h_2;
  
  public g()
  {
    this.a = 1;
  }
  
  /**
   * The image arrives as a raw binder and is rewrapped through j.a into a_2. a() unwraps it again;
   * options with no image (the no-argument constructor's) have none to write.
   */
  g(int version, IBinder image, i location, float width, float height, j bounds, float bearing, float zIndex, boolean visible, float transparency, float anchorU, float anchorV)
  {
    this.a = version;
    this.b = image == null ? null : new a_2(com.google.android.gms.b.j.a(image));
    this.c = location;
    this.d = width;
    this.e = height;
    this.f = bounds;
    this.g = bearing;
    this.h_2 = zIndex;
    this.i = visible;
    this.j_2 = transparency;
    this.k = anchorU;
    this.l = anchorV;
  }
  
  /**
   * Turns the held a_2 back into a binder for writing as id 2; null when there is no image.
   */
  IBinder a()
  {
    return this.b == null ? null : this.b.a().asBinder();
  }
  
  int b()
  {
    return this.a;
  }
  
  /**
   * Getter letters do not match field letters: i() returns j_2, j() returns k, k() returns l and
   * l() returns i.
   */
  public float j()
  {
    return this.k;
  }
  
  public float k()
  {
    return this.l;
  }
  
  public float g()
  {
    return this.g;
  }
  
  public j f()
  {
    return this.f;
  }
  
  public float e()
  {
    return this.e;
  }
  
  public i c()
  {
    return this.c;
  }
  
  public float i()
  {
    return this.j_2;
  }
  
  public float d()
  {
    return this.d;
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  public float h()
  {
    return this.h_2;
  }
  
  public boolean l()
  {
    return this.i;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    if (an.a())
    {
      int start = com.google.android.gcm.b_2.b(parcel);
      com.google.android.gcm.b_2.a(parcel, 1, this.a);
      // Id 2 carries the image binder from a(), not the a_2 itself.
      com.google.android.gcm.b_2.a(parcel, 2, a(), false);
      com.google.android.gcm.b_2.a(parcel, 3, this.c, flags, false);
      com.google.android.gcm.b_2.a(parcel, 4, this.d);
      com.google.android.gcm.b_2.a(parcel, 5, this.e);
      com.google.android.gcm.b_2.a(parcel, 6, this.f, flags, false);
      com.google.android.gcm.b_2.a(parcel, 7, this.g);
      com.google.android.gcm.b_2.a(parcel, 8, this.h_2);
      com.google.android.gcm.b_2.a(parcel, 9, this.i);
      com.google.android.gcm.b_2.a(parcel, 10, this.j_2);
      com.google.android.gcm.b_2.a(parcel, 11, this.k);
      com.google.android.gcm.b_2.a(parcel, 12, this.l);
      com.google.android.gcm.b_2.m(parcel, start);
      return;
    }
    h.a(this, parcel, flags);
  }
}
