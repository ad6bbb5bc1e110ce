/*
 * Iterates data points of one type over a time range in pages of at most maxBufferSize, fetched
 * through CentralDataStore.queryDataPoints. The constructor loads the first page. hasNext loads
 * later pages and steps past points that shouldSkip rejects. next only hands out what is already
 * buffered, so at a page boundary each next must follow a hasNext that returned true, or it throws
 * NoSuchElementException.
 */
package app.detection;

import com.gallevo.sdk.detection.DataPoint;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class DataPointIterator<T extends DataPoint> implements Iterator<T> {
    public int index = 0;

    public final CentralDataStore dataStore;

    public final Class<T> dataType;

    public final long endTime;

    public final int maxBufferSize;

    public List<T> buffer;

    public DataPointIterator(CentralDataStore dataStore, Class<T> dataType, long startTime, long endTime, int maxBufferSize) {
        this.dataStore = dataStore;
        this.dataType = dataType;
        this.endTime = endTime;
        this.maxBufferSize = maxBufferSize;
        this.buffer = dataStore.queryDataPoints(dataType, startTime, endTime, maxBufferSize);
    }

    // Loads the next page once the current buffer is used up; true while an unread item remains.
    public final boolean hasBufferedItem() {
        List<T> list = this.buffer;
        if (list == null) {
            return false;
        }
        // A new page is fetched only when the current one is fully read, was non-empty and ended
        // before endTime, and it starts one unit after the last point: with maxBufferSize 3,
        // endTime 100 and timestamps 10, 20, 30, the next query covers 31 to 100.
        if (this.index == list.size() && !this.buffer.isEmpty() && this.buffer.get(this.buffer.size() - 1).timestamp + 1 < this.endTime) {
            this.buffer = this.dataStore.queryDataPoints(this.dataType, this.buffer.get(this.buffer.size() - 1).timestamp + 1, this.endTime, this.maxBufferSize);
            this.index = 0;
        }
        if (this.index < this.buffer.size()) {
            return true;
        }
        return false;
    }

    /**
     * Subclass hook; the base class keeps every point.
     */
    public boolean shouldSkip(T point) {
        return false;
    }

    @Override
    public boolean hasNext() {
        while (hasBufferedItem() && shouldSkip(this.buffer.get(this.index))) {
            this.index++;
        }
        return hasBufferedItem();
    }

    @Override
    public T next() {
        if (this.index < this.buffer.size()) {
            T point = this.buffer.get(this.index);
            this.index++;
            return point;
        }
        throw new NoSuchElementException("No datapoint to iterate");
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Remove not supported when iterating datastore");
    }
}
