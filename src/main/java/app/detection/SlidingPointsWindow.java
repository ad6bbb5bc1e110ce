/*
 * Keeps at most capacity of the latest points in a LinkedList, dropping the oldest from the head
 * after each add. Null points are reported and ignored. Both methods synchronize on the window,
 * and getPoints returns the backing list itself rather than a copy.
 */
package app.detection;

import android.util.Log;

import app.util.SdkUtils;

import java.util.LinkedList;
import java.util.NoSuchElementException;

public class SlidingPointsWindow<T> {

  public int capacity;
  public final Class<T> elementType;
  public LinkedList<T> points;

  public SlidingPointsWindow(int capacity, Class<T> type) {
    this.capacity = capacity;
    this.elementType = type;
    points = new LinkedList<T>();
  }

  public synchronized void add(T point) {
    if (point == null) {
      ErrorReporter2.report(new IllegalStateException("Null datapoint: " + elementType.getName()));
      return;
    }
    points.add(point);
    try {
      // With capacity 29, the 30th add leads to one poll that removes the oldest point.
      while (points.size() > capacity) {
        points.poll();
      }
    } catch (NoSuchElementException ex) {
      ErrorReporter2.report(ex);
      SdkUtils.logMessage("SlidingPointsWindow", "add", Log.DEBUG, "Illegal state: " + ex.getMessage(), new Object[0]);
    }
  }

  public synchronized LinkedList<T> getPoints() {
    return points;
  }
}
