/*
 * Converts g to and from a parcel block of tagged fields, ids 1 to 12. The static writer is
 * g.writeToParcel's fallback path; the static reader collects each field by id and then builds g,
 * whose constructor rewraps the image binder.
 */
package com.google.android.gms.maps.b;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class h
  implements Parcelable.Creator
{
  /**
   * Goes through g's getters, whose letters differ from the fields: b() is the version, a() the
   * image binder, l() visibility, and i(), j(), k() transparency and the two anchors.
   */
  static void a(g groundOverlay, Parcel parcel, int flags)
  {
    int start = com.google.android.gcm.b_2.b(parcel);
    com.google.android.gcm.b_2.a(parcel, 1, groundOverlay.b());
    com.google.android.gcm.b_2.a(parcel, 2, groundOverlay.a(), false);
    com.google.android.gcm.b_2.a(parcel, 3, groundOverlay.c(), flags, false);
    com.google.android.gcm.b_2.a(parcel, 4, groundOverlay.d());
    com.google.android.gcm.b_2.a(parcel, 5, groundOverlay.e());
    com.google.android.gcm.b_2.a(parcel, 6, groundOverlay.f(), flags, false);
    com.google.android.gcm.b_2.a(parcel, 7, groundOverlay.g());
    com.google.android.gcm.b_2.a(parcel, 8, groundOverlay.h());
    com.google.android.gcm.b_2.a(parcel, 9, groundOverlay.l());
    com.google.android.gcm.b_2.a(parcel, 10, groundOverlay.i());
    com.google.android.gcm.b_2.a(parcel, 11, groundOverlay.j());
    com.google.android.gcm.b_2.a(parcel, 12, groundOverlay.k());
    com.google.android.gcm.b_2.m(parcel, start);
  }
  
  public static g a(Parcel parcel)
  {
    int version = 0;
    // Absent ids give 0, false or null; anchors then read 0 and visibility false, not the 0.5 and
    // true of g's no-argument constructor.
    boolean visible = false;
    j bounds = null;
    float anchorV = 0.0F;
    int end = com.google.android.gcm.b_2.a(parcel);
    float anchorU = 0.0F;
    float transparency = 0.0F;
    float zIndex = 0.0F;
    float bearing = 0.0F;
    float height = 0.0F;
    float width = 0.0F;
    i location = null;
    IBinder image = null;
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // the low 16 bits of the header hold the field id
      switch (0xffff & header)
      {
      // Ids outside 1 to 12 go to b_2.b with their header.
      default: 
        com.google.android.gcm.b_2.b(parcel, header);
        break;
      case 1: 
        version = com.google.android.gcm.b_2.f(parcel, header);
        break;
      case 2: 
        // The image travels as a bare binder, read with b_2.k; this reader never handles a_2
        // directly.
        image = com.google.android.gcm.b_2.k(parcel, header);
        break;
      case 3: 
        location = com.google.android.gcm.b_2.a(parcel, header, i.CREATOR);
        break;
      case 4: 
        width = com.google.android.gcm.b_2.h(parcel, header);
        break;
      case 5: 
        height = com.google.android.gcm.b_2.h(parcel, header);
        break;
      case 6: 
        // Bounds and location are nested parcelables read with their own CREATORs, j and i.
        bounds = com.google.android.gcm.b_2.a(parcel, header, j.CREATOR);
        break;
      case 7: 
        bearing = com.google.android.gcm.b_2.h(parcel, header);
        break;
      case 8: 
        zIndex = com.google.android.gcm.b_2.h(parcel, header);
        break;
      case 9: 
        visible = com.google.android.gcm.b_2.c(parcel, header);
        break;
      case 10: 
        transparency = com.google.android.gcm.b_2.h(parcel, header);
        break;
      case 11: 
        anchorU = com.google.android.gcm.b_2.h(parcel, header);
        break;
      case 12: 
        anchorV = com.google.android.gcm.b_2.h(parcel, header);
      }
    }
    // A read past end, e.g. end 120 with the position at 128, throws s naming end.
    if (parcel.dataPosition() != end) {
      throw new android.support.v4.a.s("Overread allowed size end=" + end, parcel);
    }
    return new g(version, image, location, width, height, bounds, bearing, zIndex, visible, transparency, anchorU, anchorV);
  }
  
  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return a(parcel);
  }
  
  @Override
  public Object[] newArray(int size)
  {
    return new g[size];
  }
}
