/*
 * Converts e to and from a parcel block of tagged fields, ids 1 to 8. The static writer is the
 * fallback path of e.writeToParcel, and createFromParcel returns the static reader's result.
 */
package com.google.android.gms.maps.b;

import android.os.Parcel;
import android.os.Parcelable;

public final class f
  implements Parcelable.Creator
{
  /**
   * Reads values through e's getters, so the output matches e's inline branch field for field.
   */
  static void a(e circle, Parcel parcel, int flags)
  {
    int start = com.google.android.gcm.b_2.b(parcel);
    com.google.android.gcm.b_2.a(parcel, 1, circle.a());
    com.google.android.gcm.b_2.a(parcel, 2, circle.b(), flags, false);
    com.google.android.gcm.b_2.a(parcel, 3, circle.c());
    com.google.android.gcm.b_2.a(parcel, 4, circle.d());
    com.google.android.gcm.b_2.a(parcel, 5, circle.e());
    com.google.android.gcm.b_2.a(parcel, 6, circle.f());
    com.google.android.gcm.b_2.a(parcel, 7, circle.g());
    com.google.android.gcm.b_2.a(parcel, 8, circle.h());
    com.google.android.gcm.b_2.m(parcel, start);
  }
  
  public static e a(Parcel parcel)
  {
    int version = 0;
    float zIndex = 0.0F;
    // An absent id 8 yields visible false, unlike the true default of e's no-argument constructor;
    // other absent ids give 0 or null.
    boolean visible = false;
    int end = com.google.android.gcm.b_2.a(parcel);
    i center = null;
    double radius = 0.0D;
    float strokeWidth = 0.0F;
    int strokeColor = 0;
    int fillColor = 0;
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // the low 16 bits of the header hold the field id
      switch (0xffff & header)
      {
      // Ids outside 1 to 8 go to b_2.b with their header instead of failing.
      default: 
        com.google.android.gcm.b_2.b(parcel, header);
        break;
      case 1: 
        version = com.google.android.gcm.b_2.f(parcel, header);
        break;
      case 2: 
        center = com.google.android.gcm.b_2.a(parcel, header, i.CREATOR);
        break;
      case 3: 
        // Radius is the only double, so it uses b_2.i where the float fields use b_2.h.
        radius = com.google.android.gcm.b_2.i(parcel, header);
        break;
      case 4: 
        strokeWidth = com.google.android.gcm.b_2.h(parcel, header);
        break;
      case 5: 
        strokeColor = com.google.android.gcm.b_2.f(parcel, header);
        break;
      case 6: 
        fillColor = com.google.android.gcm.b_2.f(parcel, header);
        break;
      case 7: 
        zIndex = com.google.android.gcm.b_2.h(parcel, header);
        break;
      case 8: 
        visible = com.google.android.gcm.b_2.c(parcel, header);
      }
    }
    // Reading past end, e.g. end 80 with the position at 84, throws s rather than returning an e.
    if (parcel.dataPosition() != end) {
      throw new android.support.v4.a.s("Overread allowed size end=" + end, parcel);
    }
    return new e(version, center, radius, strokeWidth, strokeColor, fillColor, zIndex, visible);
  }
  
  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return a(parcel);
  }
  
  @Override
  public Object[] newArray(int size)
  {
    return new e[size];
  }
}
