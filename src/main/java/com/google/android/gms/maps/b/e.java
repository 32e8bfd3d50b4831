/*
 * Parcelable value with a version, a center i, a double radius, stroke width and colour, fill
 * colour, z-index and visibility. writeToParcel writes ids 1 to 8 either inline or through f.a,
 * depending on an.a(); both paths emit the same values under the same ids.
 */
package com.google.android.gms.maps.b;

import android.graphics.Color;
import android.os.Parcel;

import com.google.android.gms.maps.internal.an;

public final class e
  implements com.google.android.gms.a.c.a.a_2
{
  public static final f CREATOR = new f();
  private i b = null;
  private double c = 0.0D;
  /**
   * Defaults for the no-argument constructor: stroke width 10, black stroke, fill 0, z-index 0,
   * visible.
   */
  private float d = 10.0F;
  private int e = Color.BLACK;
  private int f_2 = 0;
  private float g = 0.0F;
  private boolean h = true;
  private final int a;
  
  public e()
  {
    this.a = 1;
  }
  
  /**
   * Used by the reader in f, so every field, including the version, comes from the parcel.
   */
  e(int version, i center, double radius, float strokeWidth, int strokeColor, int fillColor, float zIndex, boolean visible)
  {
    this.a = version;
    this.b = center;
    this.c = radius;
    this.d = strokeWidth;
    this.e = strokeColor;
    this.f_2 = fillColor;
    this.g = zIndex;
    this.h = visible;
  }
  
  int a()
  {
    return this.a;
  }
  
  public i b()
  {
    return this.b;
  }
  
  public int f()
  {
    return this.f_2;
  }
  
  public double c()
  {
    return this.c;
  }
  
  public int e()
  {
    return this.e;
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
  
  public float g()
  {
    return this.g;
  }
  
  public boolean h()
  {
    return this.h;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    // Both branches produce identical output; a new field has to be added to this branch and to
    // f.a alike.
    if (an.a())
    {
      int start = com.google.android.gcm.b_2.b(parcel);
      com.google.android.gcm.b_2.a(parcel, 1, this.a);
      com.google.android.gcm.b_2.a(parcel, 2, this.b, flags, false);
      com.google.android.gcm.b_2.a(parcel, 3, this.c);
      com.google.android.gcm.b_2.a(parcel, 4, this.d);
      com.google.android.gcm.b_2.a(parcel, 5, this.e);
      com.google.android.gcm.b_2.a(parcel, 6, this.f_2);
      com.google.android.gcm.b_2.a(parcel, 7, this.g);
      com.google.android.gcm.b_2.a(parcel, 8, this.h);
      com.google.android.gcm.b_2.m(parcel, start);
      return;
    }
    f.a(this, parcel, flags);
  }
}
