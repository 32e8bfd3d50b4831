package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Maps SDK's GoogleMapOptions (outside code these machines lack): a Parcelable
 * whose CREATOR has the a(Parcel) the project's maps files call, carrying one option, the map
 * type. Written as a safe-parcel object (gcm.b_2): 1 mapType.
 */
public final class d implements Parcelable
{
  public static final Reader CREATOR = new Reader();
  public final int mapType;

  /**
   * Only the map type is carried. The SDK's GoogleMapOptions also holds camera, zoom-control,
   * gesture and other settings, which a parcel here never gets.
   */
  public d(int mapType)
  {
    this.mapType = mapType;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    int start = com.google.android.gcm.b_2.b(parcel);
    com.google.android.gcm.b_2.a(parcel, 1, this.mapType);
    com.google.android.gcm.b_2.m(parcel, start);
  }

  public static final class Reader implements Parcelable.Creator<d>
  {
    public d a(Parcel parcel)
    {
      int mapType = 0;
      int end = com.google.android.gcm.b_2.a(parcel);
      while (parcel.dataPosition() < end)
      {
        int header = parcel.readInt();
        if ((0xffff & header) == 1) {
          mapType = com.google.android.gcm.b_2.f(parcel, header);
        } else {
          com.google.android.gcm.b_2.b(parcel, header);
        }
      }
      if (parcel.dataPosition() != end) {
        throw new android.support.v4.a.s("Overread allowed size end=" + end, parcel);
      }
      return new d(mapType);
    }

    @Override
    public d createFromParcel(Parcel parcel)
    {
      return a(parcel);
    }

    @Override
    public d[] newArray(int size)
    {
      return new d[size];
    }
  }
}
