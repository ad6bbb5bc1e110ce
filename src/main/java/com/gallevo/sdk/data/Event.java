/*
 * Describes one detected driving event and gives its upload size, equality and text form. An event
 * is made through the full constructor or through Builder. Builder takes the type, detector id,
 * start time and prod flag, sets the end time equal to the start, and leaves severity, data and
 * locations to setters or direct field writes. Builder(Event) copies an event so some fields can
 * be changed before a new one is built. equals compares every field, while hashCode mixes only a
 * few of them.
 */
package com.gallevo.sdk.data;

import com.gallevo.sdk.detection.DataPoint;
import com.gallevo.sdk.detection.TripEventType;

/**
 * A detected driving event (hard brake, speeding, phone use, accident ...) between timestamp and
 * timestampEnd, with its start and end position. prod marks events of production detectors;
 * data is the detector's JSON payload.
 */
public class Event extends DataPoint {
  public static final String LOG_TAG = "Event";

  public TripEventType eventType;
  public String eventDetectorId;
  public long timestampEnd;
  public boolean prod;
  public int severity;
  public String data;
  public double latitudeStart;
  public double longitudeStart;
  public double latitudeEnd;
  public double longitudeEnd;

  public Event() {}

  /**
   * Arguments are positional and end in four doubles in a row, so start and end coordinates can be
   * swapped without a compile error; Event(Builder) passes them in this order.
   */
  public Event(TripEventType eventType, String eventDetectorId, long timestamp, long timestampEnd,
      boolean prod, int severity, String data, double latitudeStart, double longitudeStart,
      double latitudeEnd, double longitudeEnd) {
    this.eventType = eventType;
    this.eventDetectorId = eventDetectorId;
    this.timestamp = timestamp;
    this.timestampEnd = timestampEnd;
    this.prod = prod;
    this.severity = severity;
    this.data = data;
    this.latitudeStart = latitudeStart;
    this.longitudeStart = longitudeStart;
    this.latitudeEnd = latitudeEnd;
    this.longitudeEnd = longitudeEnd;
  }

  public Event(Builder builder) {
    // The argument order must match the full constructor exactly. A Builder that only ran its
    // constructor gives severity 0, null data and all coordinates 0.0.
    this(builder.eventType, builder.eventDetectorId, builder.timestamp, builder.timestampEnd,
        builder.prod, builder.severity, builder.data, builder.latitudeStart,
        builder.longitudeStart, builder.latitudeEnd, builder.longitudeEnd);
  }

  @Override
  public int uploadSizeBytes() {
    // A fixed part plus the char lengths of the two strings, with a null string adding nothing.
    // Example: a detector id "hb" and a 10-char data payload give 70 + 2 + 10 = 82.
    int size = 70;
    if (eventDetectorId != null) size += eventDetectorId.length();
    if (data != null) size += data.length();
    return size;
  }

  @Override
  public boolean equals(Object o) {
    // instanceof lets a subclass instance pass, and super.equals checks the DataPoint part before
    // any field here.
    if (!(o instanceof Event) || !super.equals(o)) {
      return false;
    }
    Event that = (Event) o;
    // Coordinates are compared with ==, so a NaN coordinate makes an event unequal even to itself.
    return that.eventType == eventType && that.timestampEnd == timestampEnd && that.prod == prod
        && that.severity == severity
        && (eventDetectorId == null ? that.eventDetectorId == null
            : eventDetectorId.equals(that.eventDetectorId))
        && (data == null ? that.data == null : data.equals(that.data))
        && that.latitudeStart == latitudeStart && that.longitudeStart == longitudeStart
        && that.latitudeEnd == latitudeEnd && that.longitudeEnd == longitudeEnd;
  }

  @Override
  public int hashCode() {
    // Only eventType and timestampEnd are added to the super hash, and equals checks both. Events
    // that differ only in severity, data or position therefore share a hash.
    return super.hashCode() ^ (eventType == null ? 0 : eventType.hashCode())
        ^ Long.valueOf(timestampEnd).hashCode();
  }

  @Override
  public String toString() {
    // Leaves out the four coordinates.
    return "Event{eventType=" + eventType + ", eventDetectorId=" + eventDetectorId
        + ", timestamp=" + timestamp + ", timestampEnd=" + timestampEnd + ", prod=" + prod
        + ", severity=" + severity + ", data=" + data + '}';
  }

  /** An event of one detector; the end time starts equal to the start time. */
  public static class Builder {
    public TripEventType eventType;
    public String eventDetectorId;
    public long timestamp;
    public long timestampEnd;
    public boolean prod;
    public int severity;
    public String data;
    public double latitudeStart;
    public double longitudeStart;
    public double latitudeEnd;
    public double longitudeEnd;

    public Builder(TripEventType eventType, String eventDetectorId, long timestamp, boolean prod) {
      this.eventType = eventType;
      this.eventDetectorId = eventDetectorId;
      this.timestamp = timestamp;
      // A new event starts with zero duration; a caller sets timestampEnd directly to make it
      // longer.
      this.timestampEnd = timestamp;
      this.prod = prod;
    }

    /**
     * Copies all eleven fields without changing the source event. Changing one field and calling
     * build() gives a new event with the rest unchanged.
     */
    public Builder(Event event) {
      this.eventType = event.eventType;
      this.eventDetectorId = event.eventDetectorId;
      this.timestamp = event.timestamp;
      this.timestampEnd = event.timestampEnd;
      this.prod = event.prod;
      this.severity = event.severity;
      this.data = event.data;
      this.latitudeStart = event.latitudeStart;
      this.longitudeStart = event.longitudeStart;
      this.latitudeEnd = event.latitudeEnd;
      this.longitudeEnd = event.longitudeEnd;
    }

    public Builder setStartLocation(double latitude, double longitude) {
      this.latitudeStart = latitude;
      this.longitudeStart = longitude;
      return this;
    }

    public Builder setEndLocation(double latitude, double longitude) {
      this.latitudeEnd = latitude;
      this.longitudeEnd = longitude;
      return this;
    }

    /**
     * Same as setStartLocation and returns this for chaining; endLocation mirrors setEndLocation
     * the same way.
     */
    public Builder startLocation(double latitude, double longitude) {
      return setStartLocation(latitude, longitude);
    }

    public Builder endLocation(double latitude, double longitude) {
      return setEndLocation(latitude, longitude);
    }

    /**
     * Each call makes a new Event from the builder's current fields, so one builder can produce
     * several events.
     */
    public Event build() {
      return new Event(this);
    }
  }
}
