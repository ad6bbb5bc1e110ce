/*
 * Base for timestamped data items that can be parceled and flattened into a name-to-value map for
 * upload. Two points are equal and hash alike whenever their timestamps match, whatever their
 * subclass or other fields. asMapForUpload reflects over the fields that
 * SdkUtils.getDataPointFields returns for the runtime class, so a subclass gains upload entries
 * just by declaring fields of a supported kind.
 */
package com.gallevo.sdk.detection;

import android.util.Log;

import app.util.SdkUtils;
import app.detection.ParcelableBase;
import app.detection.ValueProvider;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Basic data item with timestamp
 */
public abstract class DataPoint extends ParcelableBase implements app.detection.DataPoint
{
  public static final String LOG_TAG = "DataPoint";

  public long timestamp;

  public DataPoint() {}

  public DataPoint(DataPoint other)
  {
    this.timestamp = other.timestamp;
  }

  public abstract int uploadSizeBytes();

  @Override
  public long getTimestamp()
  {
    return timestamp;
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }
    if (!(o instanceof DataPoint))
    {
      return false;
    }

    DataPoint that = (DataPoint) o;

    return (timestamp == that.timestamp);
  }

  @Override
  public int hashCode()
  {
    // Folds the 64-bit timestamp into an int the way Long.hashCode does, which keeps hashCode
    // consistent with the timestamp-only equals.
    return (int) (timestamp ^ (timestamp >>> 32));
  }

  /**
   * Implements basic reflective auto-serializable fields
   * @return hash map of data point attribute name: value pairs
   */
  public Map<String, Object> asMapForUpload()
  {
    Class<?> aClass = this.getClass();
    Map<String, Object> fieldMap= new HashMap<>();

    // fields of this data point class
    Field[] boxed = SdkUtils.getDataPointFields(aClass);

    try
    {
      // strings and primitives as they are, value providers by value, enums by name
      for (Field field : boxed)
      {
        Class<?> type = field.getType();
        // Null fields are left out of the map rather than mapped to null.
        if (field.get(this) == null) continue;

        if (String.class.isAssignableFrom(type))
        {
          fieldMap.put(field.getName(), field.get(this));
        }
        else if (type.isPrimitive())
        {
          fieldMap.put(field.getName(), field.get(this));
        }
        else if (ValueProvider.class.isAssignableFrom(type))
        {
          // This check comes before isEnum, so an enum that implements ValueProvider, such as
          // Period, is uploaded as its integer value and not its name; fields of any other
          // reference type are skipped.
          fieldMap.put(field.getName(), ((ValueProvider)field.get(this)).getValue());
        }
        else if (type.isEnum())
        {
          fieldMap.put(field.getName(), ((Enum) field.get(this)).name());
        }
      }
    }
    catch (IllegalAccessException e)
    {
      // An access failure ends the loop early, so the returned map holds only the fields read
      // before it.
      SdkUtils.logMessage(LOG_TAG, "asMapForUpload", Log.DEBUG, e.toString());
    }
    return fieldMap;
  }
}
