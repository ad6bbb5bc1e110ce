/*
 * Models a one-degree latitude/longitude cell that carries a downloaded byte blob plus fetch and
 * visit timestamps. loadOrFetch first looks the cell up in the data store. A stored copy fetched
 * within RETENTION_MILLIS is reused: its blob is copied in, its visit timestamp is written back,
 * and the callback gets true on the calling thread. Otherwise a GridFetchCallback is launched on
 * the background runner. fetchGisData does the HTTP download with the URL, key and headers that
 * subclasses supply. equals and hashCode use only the two cell coordinates, so a lookup matches a
 * cell whatever its blob or timestamps.
 */
package app.detection;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import app.util.SdkUtils;
import com.microsoft.thrifty.ThriftException;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.detection.Clock;
import com.gallevo.sdk.detection.GridFetchCallback;
import com.gallevo.sdk.detection.SdkHttp;

import java.net.HttpURLConnection;

import okhttp3.Headers;

public abstract class BaseGrid {

  public interface GridCallback {
    void onResult(boolean hasValidGrid);
  }

  public final long gridLat;
  public final long gridLong;
  public long lastFetchTimestamp;
  public long lastVisitTimestamp;
  public byte[] blob;

  public BaseGrid(GPS gpsLocation) {
    // Math.floor rounds toward negative infinity, so latitude 47.9 gives 47 and -12.3 gives -13; a
    // plain long cast would give -12.
    gridLat = (long) Math.floor(gpsLocation.latitude);
    gridLong =  (long) Math.floor(gpsLocation.longitude);
  }

  public BaseGrid(long gridLat, long gridLong,
                  long lastFetchTimestamp, byte[] blob) {
    this.gridLat = gridLat;
    this.gridLong = gridLong;
    this.lastFetchTimestamp = lastFetchTimestamp;
    // A grid restored with this constructor keeps the given fetch time but treats now as its last
    // visit.
    this.lastVisitTimestamp = Clock.now();
    this.blob = blob;
  }

  public void loadOrFetch(final Context context,
                          final BaseGridDataStore dataStore,
                          final CoroutineRunner backgroundRunner,
                          final String instanceId,
                          final GridCallback callback) {
    // try to load the grid from the data store
    final BaseGrid dbGis = dataStore.findPoint(this);

    // check if the grid needs to be refreshed
    final boolean needsDownload = (dbGis == null)
        || (dbGis.lastFetchTimestamp < Clock.now() - BaseGridDataStore.RETENTION_MILLIS);
    // A download is needed when nothing is stored or the stored fetch is older than the retention
    // window, e.g. a copy fetched just over RETENTION_MILLIS ago counts as stale.
    final BaseGrid returnGrid;
    if (!needsDownload) {
      returnGrid = dbGis;
      // update the last visit timestamp for the dbGis object
      ContentValues values = new ContentValues();
      values.put("lastVisitTimestamp", dbGis.lastVisitTimestamp);
      // The row is matched by this grid's coordinates through getKeyArgs, and only the
      // lastVisitTimestamp column is changed.
      dataStore.database.update(dataStore.getTableName(), values,
          "gridLat = ? AND gridLong = ?",
          BaseGridDataStore.getKeyArgs((this)));

    } else {
      returnGrid = null;
    }

    if (returnGrid != null) {
      // a fresh grid was found in the data store
      blob = returnGrid.blob;
      callback.onResult(true);
      return;
    }

    // The fetch path checks that it is running on a worker thread before it schedules any work.
    SdkUtils.ensureOnWorkerThread();
    Context appContext = context.getApplicationContext();
    backgroundRunner.launchBlock(new GridFetchCallback(this, context, instanceId, dataStore,
        appContext, callback));
  }

  public abstract Headers getRequestHeaders();
  public abstract String getGridUrl();
  public abstract String getGridKey();
  public abstract byte[] getDefaultBlob() throws ThriftException;

  /**
   * Returns false with no network call when uploads are disabled. HTTP 200 stores the payload.
   * HTTP 400 swaps in getDefaultBlob() and still counts as success. Any other status returns false
   * and leaves the blob and both timestamps unchanged. On success both timestamps get the same
   * Clock.now() value.
   */
  public final boolean fetchGisData(Context context, String instanceId) throws ThriftException {
    if (SdkFlags.isUploadDisabled(context)) {
      return false;
    }

    SdkUtils.logMessage("BaseGrid", "fetchGisData", Log.DEBUG,
        "Downloading GisGrid for (%d,%d)", gridLat, gridLong);

    String gridUrl = getGridUrl();
    String gridKey = getGridKey();
    Headers requestHeaders = getRequestHeaders();
    final RawPayload response = ((SdkHttp.SdkHttpFunctionProvider) SdkHttp.provider).get(gridUrl,
        context,
        gridKey,
        instanceId,
        requestHeaders);

    if (response.type == HttpURLConnection.HTTP_OK) {
      blob = response.payload;
    } else if (response.type == HttpURLConnection.HTTP_BAD_REQUEST) {
      // fall back to the default blob
      SdkUtils.logMessage("BaseGrid", "fetchGisData", Log.DEBUG, "Blob download failed, using "
          + "default blob");
      blob = getDefaultBlob();
    } else {
      return false;
    }

    lastFetchTimestamp = Clock.now();
    lastVisitTimestamp = lastFetchTimestamp;
    return true;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing getClass() means two different subclasses with the same coordinates are not equal.
    if (o == null || getClass() != o.getClass()) return false;
    BaseGrid gisGrid = (BaseGrid) o;
    return gridLat == gisGrid.gridLat && gridLong == gisGrid.gridLong;

  }

  @Override
  public int hashCode() {
    // Each 64-bit coordinate is folded to 32 bits by XORing its high and low halves, then the two
    // are combined with multiplier 31, which stays consistent with equals.
    int result = (int) (gridLat ^ (gridLat >>> 32));
    result = 31 * result + (int) (gridLong ^ (gridLong >>> 32));
    return result;
  }
}
