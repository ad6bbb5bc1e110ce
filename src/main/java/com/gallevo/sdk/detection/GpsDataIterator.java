/*
 * Walks buffered GPS points of type T between two timestamps, in batches, and can report
 * low-accuracy points as skippable. It remembers the last point it returned.
 */
package com.gallevo.sdk.detection;

import app.detection.CentralDataStore;
import app.detection.DataPointIterator;

import com.gallevo.sdk.data.GPS;

import java.util.NoSuchElementException;

public class GpsDataIterator<T extends GPS> extends DataPointIterator {
  public final boolean filterByAccuracy;
  /**
   * Last point returned by next; null until the first call.
   */
  public T current;

  public GpsDataIterator(CentralDataStore centralDataStore,
                         long startTimestamp,
                         long endTimestamp,
                         int batchLimit,
                         boolean filterByAccuracy,
                         Class<T> clazz) {
    super(centralDataStore, clazz, startTimestamp, endTimestamp, batchLimit);
    this.filterByAccuracy = filterByAccuracy;
    current = null;
  }

  /**
   * Skips only when filtering is on and accuracy is above 65, so a point at exactly 65 is kept.
   * The cast assumes every datum here is a GPS.
   */
  @Override public boolean shouldSkip(DataPoint datum) {
    return filterByAccuracy &&
        ((GPS) datum).horizontalAccuracy > 65;
  }

  /**
   * Past the end of the buffer this throws instead of returning null. Each call advances index by
   * one.
   */
  @Override public T next() {
    if (index >= buffer.size()) {
      throw new NoSuchElementException("No datapoint to iterate");
    }
    current = (T) buffer.get(index++);
    return current;
  }
}
