/*
 * Keeps time-stamped data points in a LinkedList ordered newest first and evicts any point older
 * than the newest timestamp minus the window. Every method synchronizes on the window, so adds,
 * queries and clear do not interleave. snapshot and getBetween return new lists ordered oldest
 * first, while getDataPoints hands out the internal list itself.
 */
package app.detection;

import android.util.Log;

import app.util.SdkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public class SlidingTimeWindow<TDataPoint extends DataPoint> {
    public final Class<? extends TDataPoint> dataPointClass;
    public int windowMillis;
    public LinkedList<TDataPoint> dataPoints;

    public SlidingTimeWindow(int windowSeconds, Class<TDataPoint> cls) {
        // Seconds are converted to milliseconds with int arithmetic, so timestamps are compared in
        // milliseconds.
        this.windowMillis = windowSeconds * 1000;
        this.dataPointClass = cls;
        this.dataPoints = new LinkedList<>();
    }

    public synchronized void add(TDataPoint tDataPoint) {
        if (tDataPoint == null) {
            ErrorReporter2.report(new IllegalStateException(SdkUtils.startStringBuilder("Null datapoint: ").append(this.dataPointClass.getName()).toString()));
            return;
        }
        // Points are kept newest first.
        ListIterator<TDataPoint> listIterator = this.dataPoints.listIterator();
        // Counts points strictly newer than the new one, so a point with an equal timestamp goes
        // ahead of existing ones: adding 30 to [50, 30, 10] stops at index 1.
        int i = 0;
        while (listIterator.hasNext() && listIterator.next().getTimestamp() > tDataPoint.getTimestamp()) {
            i++;
        }
        this.dataPoints.add(i, tDataPoint);
        // Eviction is measured from the newest point, not the one just added: with a 10 s window
        // and newest 25000, points below 15000 are dropped and a point at exactly 15000 stays.
        long timestamp = this.dataPoints.getFirst().getTimestamp() - this.windowMillis;
        try {
            while (this.dataPoints.getLast().getTimestamp() < timestamp) {
                this.dataPoints.removeLast();
            }
        } catch (NoSuchElementException e) {
            ErrorReporter2.report(e);
            SdkUtils.logMessage("SlidingTimeWindow", "add", Log.DEBUG, "Illegal state: " + e.getMessage(), new Object[0]);
        }
    }

    public synchronized LinkedList<TDataPoint> snapshot() {
        LinkedList<TDataPoint> linkedList;
        linkedList = new LinkedList<>(this.dataPoints);
        // Reversed so the copy runs oldest first.
        Collections.reverse(linkedList);
        return linkedList;
    }

    public synchronized List<TDataPoint> getBetween(long acceleration, long mostRecentUpdate) {
        return getBetweenWithBounds(acceleration, mostRecentUpdate, true, true);
    }

    public synchronized List<TDataPoint> getBetweenWithBounds(long acceleration, long mostRecentUpdate, boolean includeStart, boolean includeEnd) {
        ArrayList arrayList;
        arrayList = new ArrayList();
        Iterator<TDataPoint> it = this.dataPoints.iterator();
        while (it.hasNext()) {
            TDataPoint tDataPoint = it.next();
            // Walking newest first, points after the end are skipped and the loop stops at the
            // first point before the start; prepending gives oldest-first order. For [40, 30, 20,
            // 10] with bounds 20 and 30 and includeStart false, the result is [30].
            if (tDataPoint.getTimestamp() >= acceleration) {
                if (tDataPoint.getTimestamp() > mostRecentUpdate || (!includeStart && tDataPoint.getTimestamp() == acceleration)) {
                    continue;
                } else if (includeEnd || tDataPoint.getTimestamp() != mostRecentUpdate) {
                    arrayList.add(0, tDataPoint);
                }
            } else {
                break;
            }
        }
        return arrayList;
    }

    public synchronized LinkedList<TDataPoint> getDataPoints() {
        return this.dataPoints;
    }

    public synchronized void clear() {
        this.dataPoints.clear();
    }
}
