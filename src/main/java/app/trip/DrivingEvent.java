/*
 * Holds one detected driving event (its type, time span, start and end points, severity, optional
 * turn direction and optional coordinates) and carries it between components as a Parcelable.
 * writeToParcel lays the fields out in a fixed order, and the Parcel constructor reads them back
 * in that same order. An int presence flag comes before each of the two optional parts. equals and
 * hashCode both cover all eight fields, so a new field needs adding to them and to both parcel
 * methods together.
 */
package app.trip;

import android.os.Parcel;
import android.os.Parcelable;

import app.detection.DrivingEventCreator;

import com.gallevo.sdk.GallevoEventSeverity;
import com.gallevo.sdk.GallevoEventType;
import com.gallevo.sdk.GallevoTurnDirection;

public class DrivingEvent implements Parcelable {

  public GallevoEventType eventType;
  public long startTime;
  public long endTime;
  public GeoLocation startPoint;
  public GeoLocation endPoint;
  public GallevoEventSeverity severity;
  public GallevoTurnDirection turnDirection;

  /**
   * Inner class holding a latitude, longitude and accuracy triple; its parcel constructor reads
   * exactly the three doubles that writeToParcel writes after the location flag.
   */
  public class Coordinates {
    public double latitude;
    public double longitude;
    public double accuracy;

    public Coordinates(Parcel parcel, DrivingEventCreator creator) {
      this.latitude = parcel.readDouble();
      this.longitude = parcel.readDouble();
      this.accuracy = parcel.readDouble();
    }

    public Coordinates() {}

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      Coordinates that = (Coordinates) o;

      // Double.compare is used instead of ==, so NaN equals NaN and 0.0 differs from -0.0, which
      // keeps equals consistent with the bit-based hash below.
      if (Double.compare(that.latitude, latitude) != 0) return false;
      if (Double.compare(that.longitude, longitude) != 0) return false;
      return Double.compare(that.accuracy, accuracy) == 0;

    }

    @Override
    public int hashCode() {
      int result;
      long temp;
      // Each double's bit pattern is folded by XORing its high and low 32 bits, then combined with
      // the running result using the multiplier 31.
      temp = Double.doubleToLongBits(latitude);
      result = (int) (temp ^ (temp >>> 32));
      temp = Double.doubleToLongBits(longitude);
      result = 31 * result + (int) (temp ^ (temp >>> 32));
      temp = Double.doubleToLongBits(accuracy);
      result = 31 * result + (int) (temp ^ (temp >>> 32));
      return result;
    }
  }

  public Coordinates location;

  public DrivingEvent(Parcel parcel, DrivingEventCreator creator) {
    // valueOf throws IllegalArgumentException if the string is not a constant name, so writer and
    // reader must agree on the enum's constant names.
    this.eventType = GallevoEventType.valueOf(parcel.readString());
    this.startTime = parcel.readLong();
    this.endTime = parcel.readLong();
    this.startPoint = parcel.readParcelable(GeoLocation.class.getClassLoader());
    this.endPoint = parcel.readParcelable(GeoLocation.class.getClassLoader());
    this.severity = GallevoEventSeverity.valueOf(parcel.readString());

    // A nonzero int means writeToParcel found a turn direction; zero leaves the field null.
    if (parcel.readInt() != 0) {
      this.turnDirection = GallevoTurnDirection.valueOf(parcel.readString());
    }

    if (parcel.readInt() != 0) {
      // Reads the three location doubles inline; the new inner-class instance is bound to this
      // event.
      this.location = new Coordinates(parcel, null);
    }
  }

  public DrivingEvent() {}

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // name() is called on eventType and severity without null checks, so both must be set before
    // parceling; an event built with the no-argument constructor throws NullPointerException here.
    dest.writeString(eventType.name());
    dest.writeLong(startTime);
    dest.writeLong(endTime);
    dest.writeParcelable(startPoint, flags);
    dest.writeParcelable(endPoint, flags);
    dest.writeString(severity.name());

    // Writes 1 followed by the name, or only 0, matching the flag check in the Parcel constructor.
    if (turnDirection != null) {
      dest.writeInt(1);
      dest.writeString(turnDirection.name());
    } else {
      dest.writeInt(0);
    }

    // The three doubles go in latitude, longitude, accuracy order, the order Coordinates' parcel
    // constructor reads them.
    if (location != null) {
      dest.writeInt(1);
      dest.writeDouble(location.latitude);
      dest.writeDouble(location.longitude);
      dest.writeDouble(location.accuracy);
    } else {
      dest.writeInt(0);
    }
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    DrivingEvent that = (DrivingEvent) o;

    if (startTime != that.startTime) return false;
    if (endTime != that.endTime) return false;
    if (eventType != that.eventType) return false;
    if (startPoint != null ? !startPoint.equals(that.startPoint) : that.startPoint != null)
      return false;
    if (endPoint != null ? !endPoint.equals(that.endPoint) : that.endPoint != null) return false;
    if (severity != that.severity) return false;
    if (turnDirection != null ?
      !turnDirection.equals(that.turnDirection) :
      that.turnDirection != null) return false;
    return location != null ? location.equals(that.location) : that.location == null;

  }

  @Override
  public int hashCode() {
    // eventType and severity are hashed without null checks, under the same precondition as
    // writeToParcel.
    int result = eventType.hashCode();
    result = 31 * result + (int) (startTime ^ (startTime >>> 32));
    result = 31 * result + (int) (endTime ^ (endTime >>> 32));
    result = 31 * result + (startPoint != null ? startPoint.hashCode() : 0);
    result = 31 * result + (endPoint != null ? endPoint.hashCode() : 0);
    result = 31 * result + severity.hashCode();
    result = 31 * result + (location != null ? location.hashCode() : 0);
    result = 31 * result + (turnDirection != null ? turnDirection.hashCode() : 0);
    return result;
  }

  /**
   * Android looks up this public static field to rebuild events from a parcel.
   */
  public static final Parcelable.Creator<DrivingEvent> CREATOR = new DrivingEventCreator();

}
