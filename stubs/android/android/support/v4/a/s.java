package android.support.v4.a;

import android.os.Parcel;

/**
 * Stand-in for the safe-parcel parse exception (outside code these machines lack): only the
 * constructor the project's maps files call. Unchecked, because it is thrown from
 * Parcelable.Creator code.
 */
public class s extends RuntimeException
{
  public s(String message, Parcel parcel)
  {
    super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
  }
}
