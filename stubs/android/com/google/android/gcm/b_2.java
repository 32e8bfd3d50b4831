package com.google.android.gcm;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Play services safe-parcel writer and reader (outside code these machines lack;
 * the obfuscated name is shared with a GCM helper whose role moved to GCMRegistrar): only the
 * members the project's maps files call, plus the null check a(T).
 *
 * Format: an object is a header int (0xFFFF0000 | 20293), a size int, then its fields. A field
 * starts with a header int whose low 16 bits are the id; the high 16 bits are the byte size, or
 * 0xFFFF when the size follows as the next int. ints, floats and booleans (0/1) take 4 bytes,
 * doubles 8; nested Parcelables and binders use the long form, size 0 meaning null.
 */
public final class b_2
{
  private static final int OBJECT_ID = 20293;

  private b_2()
  {
  }

  /** Returns its argument; throws NullPointerException on null. */
  public static <T> T a(T value)
  {
    if (value == null) {
      throw new NullPointerException("null reference");
    }
    return value;
  }

  // ---- writer ----

  /** Starts an object; returns the position m(Parcel, int) needs. */
  public static int b(Parcel parcel)
  {
    return begin(parcel, OBJECT_ID);
  }

  /** Ends the object started at start, writing its size. */
  public static void m(Parcel parcel, int start)
  {
    finish(parcel, start);
  }

  public static void a(Parcel parcel, int id, int value)
  {
    parcel.writeInt(4 << 16 | id);
    parcel.writeInt(value);
  }

  public static void a(Parcel parcel, int id, float value)
  {
    parcel.writeInt(4 << 16 | id);
    parcel.writeFloat(value);
  }

  public static void a(Parcel parcel, int id, double value)
  {
    parcel.writeInt(8 << 16 | id);
    parcel.writeDouble(value);
  }

  public static void a(Parcel parcel, int id, boolean value)
  {
    parcel.writeInt(4 << 16 | id);
    parcel.writeInt(value ? 1 : 0);
  }

  /** A null value is left out, or written as an empty field when nullable. */
  public static void a(Parcel parcel, int id, Parcelable value, int flags, boolean nullable)
  {
    if (value == null) {
      if (nullable) {
        parcel.writeInt(id);
      }
      return;
    }
    int start = begin(parcel, id);
    value.writeToParcel(parcel, flags);
    finish(parcel, start);
  }

  public static void a(Parcel parcel, int id, IBinder value, boolean nullable)
  {
    if (value == null) {
      if (nullable) {
        parcel.writeInt(id);
      }
      return;
    }
    int start = begin(parcel, id);
    parcel.writeStrongBinder(value);
    finish(parcel, start);
  }

  private static int begin(Parcel parcel, int id)
  {
    parcel.writeInt(0xFFFF0000 | id);
    parcel.writeInt(0);
    return parcel.dataPosition();
  }

  private static void finish(Parcel parcel, int start)
  {
    int end = parcel.dataPosition();
    parcel.setDataPosition(start - 4);
    parcel.writeInt(end - start);
    parcel.setDataPosition(end);
  }

  // ---- reader; header is the field header int the caller has read ----

  /** Reads an object header; returns the position where the object ends. */
  public static int a(Parcel parcel)
  {
    int header = parcel.readInt();
    int size = size(parcel, header);
    int start = parcel.dataPosition();
    if ((header & 0xFFFF) != OBJECT_ID) {
      throw new android.support.v4.a.s("Expected object header. Got 0x" + Integer.toHexString(header), parcel);
    }
    int end = start + size;
    if (size < 0 || end > parcel.dataSize()) {
      throw new android.support.v4.a.s("Size read is invalid start=" + start + " end=" + end, parcel);
    }
    return end;
  }

  /** Skips a field. */
  public static void b(Parcel parcel, int header)
  {
    int size = size(parcel, header);
    parcel.setDataPosition(parcel.dataPosition() + size);
  }

  public static int f(Parcel parcel, int header)
  {
    expect(parcel, header, 4);
    return parcel.readInt();
  }

  public static float h(Parcel parcel, int header)
  {
    expect(parcel, header, 4);
    return parcel.readFloat();
  }

  public static double i(Parcel parcel, int header)
  {
    expect(parcel, header, 8);
    return parcel.readDouble();
  }

  public static boolean c(Parcel parcel, int header)
  {
    expect(parcel, header, 4);
    return parcel.readInt() != 0;
  }

  public static IBinder k(Parcel parcel, int header)
  {
    int size = size(parcel, header);
    if (size == 0) {
      return null;
    }
    int start = parcel.dataPosition();
    IBinder value = parcel.readStrongBinder();
    parcel.setDataPosition(start + size);
    return value;
  }

  public static <T> T a(Parcel parcel, int header, Parcelable.Creator<T> creator)
  {
    int size = size(parcel, header);
    if (size == 0) {
      return null;
    }
    int start = parcel.dataPosition();
    T value = creator.createFromParcel(parcel);
    parcel.setDataPosition(start + size);
    return value;
  }

  private static int size(Parcel parcel, int header)
  {
    if ((header & 0xFFFF0000) == 0xFFFF0000) {
      return parcel.readInt();
    }
    return header >>> 16;
  }

  private static void expect(Parcel parcel, int header, int expected)
  {
    int size = size(parcel, header);
    if (size != expected) {
      throw new android.support.v4.a.s("Expected size " + expected + " got " + size + " (0x" + Integer.toHexString(header) + ")", parcel);
    }
  }
}
