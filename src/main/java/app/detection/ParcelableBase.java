package app.detection;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.util.SdkUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;

/**
 *  An abstract implementation of {@link android.os.Parcelable} interface, which only works with simple
 *  member fields. {@link String} member fields, {@link Boolean}, {@link Double}, {@link Float}, {@link Integer},
 *  {@link Long} and {@link Enum} types are currently supported.
 */
public abstract class ParcelableBase implements Parcelable {
    public final static String LOG_TAG = "GallevoParcelable";

    /**
     * {@link java.lang.reflect.Field} comparator, which sorts fields alphabetically by their names.
     */
    public static Comparator<Field> compareMemberByName = new MemberNameComparator();

    /**
     * A Creator implementation for {@code ParcelableBase} class.
     */
    public static final Parcelable.Creator<ParcelableBase> CREATOR = new TripParcelableCreator();

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Only public, non-static, non-final fields are written, and only those of type String, enum,
     * or primitive int, long, boolean, double or float. Fields of any other type, boxed types
     * included, are skipped on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Class<? extends ParcelableBase> cls = this.getClass();
        // The class name goes first. hydrate does not read it, so the reader of the parcel must
        // consume this string before calling hydrate.
        dest.writeString(cls.getName());

        // get all member fields and sort them in the order, that will be used in Parcel, as
        // getFields() does not guarantee order of fields.
        Field[] fields = cls.getFields();
        // Writer and reader sort the same way, so the field order in the parcel depends only on
        // field names. Renaming a field changes that order.
        Arrays.sort(fields, compareMemberByName);

        try {
            for (Field field : fields) {
                // only non-static, non-final fields should be analyzed
                int flag = field.getModifiers();
                if (Modifier.isStatic(flag) || Modifier.isFinal(flag)) {
                    continue;
                }

                // Check type of member value. The implementation is based on Parcel implementation
                // for Java Serialization requirements.
                Class<?> typeClass = field.getType();
                if (String.class.isAssignableFrom(typeClass)) {
                    String s = (String) field.get(this);
                    dest.writeString(s);
                } else if (typeClass == int.class) {
                    int v = field.getInt(this);
                    dest.writeInt(v);
                } else if (typeClass == long.class) {
                    long v = field.getLong(this);
                    dest.writeLong(v);
                } else if (typeClass == boolean.class) {
                    boolean v = field.getBoolean(this);
                    // Booleans travel as one byte, 1 or 0. hydrate treats only 1 as true.
                    dest.writeByte(v ? (byte) 1 : (byte) 0);
                } else if (typeClass == double.class) {
                    double v = field.getDouble(this);
                    dest.writeDouble(v);
                } else if (typeClass == float.class) {
                    float v = field.getFloat(this);
                    dest.writeFloat(v);
                } else if (typeClass.isEnum()) {
                    Enum<?> v = (Enum<?>) field.get(this);
                    // Enums travel by constant name. A null enum is written as a null string, so
                    // it reads back as null.
                    dest.writeString((v == null) ? null : v.name());
                }
            }
        } catch (IllegalAccessException e) {
            // On an access failure, writing stops at that field, so fields sorted after it are
            // missing from the parcel.
            SdkUtils.logMessage(LOG_TAG, "writeToParcel", Log.DEBUG, e.toString());
            // Ignore exception
        }
    }

    /**
     * Initializes member fields of a super class in a parcel reader with parcel data. The order in which the data comes
     * is the same order in which the data is sent (see {@link #writeToParcel(android.os.Parcel, int)} ).
     *
     * @param item    an instance of super class.
     * @param in      a {@code Parcel} reader object, which provides access to a data.
     */
    public static void hydrate(ParcelableBase item, Parcel in) {
        // This must mirror writeToParcel exactly: the same field filter, the same sort, the same
        // types and the same encodings.
        try {
            Class<?> clsz = item.getClass();
            Field[] fields = clsz.getFields();

            // getFields() does not guarantee order of fields. sort them to get predictable order.
            Arrays.sort(fields, compareMemberByName);

            // Read data in order as it was written
            for (Field field : fields) {
                // only non-static, non-final fields should be analyzed
                int flag = field.getModifiers();
                if (Modifier.isStatic(flag) || Modifier.isFinal(flag)) {
                    continue;
                }

                // Check type of member value. The implementation is based on Parcel implementation
                // for Java Serialization requirements.
                Class<?> typeClass = field.getType();
                if (String.class.isAssignableFrom(typeClass)) {
                    String s = in.readString();
                    field.set(item, s);
                } else if (typeClass == int.class) {
                    int v = in.readInt();
                    field.set(item, v);
                } else if (typeClass == long.class) {
                    long v = in.readLong();
                    field.set(item, v);
                } else if (typeClass == boolean.class) {
                    byte b = in.readByte();
                    boolean val = (b == 1);
                    field.set(item, val);
                } else if (typeClass == double.class) {
                    double v = in.readDouble();
                    field.set(item, v);
                } else if (typeClass == float.class) {
                    float v = in.readFloat();
                    field.set(item, v);
                } else if (typeClass.isEnum()) {
                    String name = in.readString();
                    // Enum.valueOf throws IllegalArgumentException when the name is not a constant
                    // of the field's enum. Only IllegalAccessException is caught here.
                    Enum<?> v = (name == null) ? null : Enum.valueOf((Class<Enum>) field.getType(), name);
                    field.set(item, v);
                }
            }
        } catch (IllegalAccessException e) {
            SdkUtils.logMessage(LOG_TAG, "hydrate", Log.DEBUG, e.toString());
            // Ignore bad reflection attempt
        }
    }

    /**
     * Comparator implementation which compares fields by their names alphabetically, using {@code compareTo} method
     * of {@link String} class. {@code compare()} method assumes, that both objects are of {@link Field} class. This method
     * is only used by {@link #hydrate(ParcelableBase, android.os.Parcel)} and
     * {@link #writeToParcel(android.os.Parcel, int)} methods, which satisfy this condition.
     */
    private static class MemberNameComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            Field f1 = (Field) lhs;
            Field f2 = (Field) rhs;
            return f1.getName().compareTo(f2.getName());
        }
    }
}
