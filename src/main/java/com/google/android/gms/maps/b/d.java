/*
 * Converts b_2 to and from a parcel block of tagged fields numbered 1 to 5; a(Parcel) is the
 * reader used by createFromParcel.
 */
package com.google.android.gms.maps.b;

import android.os.Parcel;
import android.os.Parcelable;

public final class d
  implements Parcelable.Creator
{
  static void a(b_2 cameraPosition, Parcel parcel, int flags)
  {
    // The start value from b_2.b is handed to m at the end to close the block opened here.
    int start = com.google.android.gcm.b_2.b(parcel);
    com.google.android.gcm.b_2.a(parcel, 1, cameraPosition.a());
    com.google.android.gcm.b_2.a(parcel, 2, cameraPosition.a, flags, false);
    com.google.android.gcm.b_2.a(parcel, 3, cameraPosition.b);
    com.google.android.gcm.b_2.a(parcel, 4, cameraPosition.c);
    com.google.android.gcm.b_2.a(parcel, 5, cameraPosition.d_2);
    com.google.android.gcm.b_2.m(parcel, start);
  }
  
  public static b_2 a(Parcel parcel)
  {
    // Ids missing from the parcel leave these defaults, 0 or null, in the result.
    int version = 0;
    float bearing = 0.0F;
    float tilt = 0.0F;
    float zoom = 0.0F;
    i target = null;
    int end = com.google.android.gcm.b_2.a(parcel);
    // The end from b_2.a is taken before any field is read and bounds the loop; the order of ids
    // in the parcel does not matter.
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // the low 16 bits of the header hold the field id
      switch (0xffff & header)
      {
      default: 
        com.google.android.gcm.b_2.b(parcel, header);
        break;
      case 1: 
        version = com.google.android.gcm.b_2.f(parcel, header);
        break;
      case 2: 
        target = com.google.android.gcm.b_2.a(parcel, header, i.CREATOR);
        break;
      case 4: 
        tilt = com.google.android.gcm.b_2.h(parcel, header);
        break;
      case 3: 
        zoom = com.google.android.gcm.b_2.h(parcel, header);
        break;
      case 5: 
        bearing = com.google.android.gcm.b_2.h(parcel, header);
      }
    }
    // A field that ran past the block, e.g. end 100 with the position at 104 after the last read,
    // throws s naming end.
    if (parcel.dataPosition() != end) {
      throw new android.support.v4.a.s("Overread allowed size end=" + end, parcel);
    }
    return new b_2(version, target, zoom, tilt, bearing);
  }
  
  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return a(parcel);
  }
  
  @Override
  public Object[] newArray(int size)
  {
    return new b_2[size];
  }
}
