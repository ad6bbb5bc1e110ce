/*
 * Reads stored data points from the shared CentralDataStore, choosing which stored class to query
 * by event type. Trip and TripSummary requests become trip summaries stamped with upload settings
 * from SdkConfig. GPS requests switch to high-frequency points when the config flag is on. Other
 * types go through EventTypeMapper. The batch method walks several time spans and caps the
 * combined result.
 */
package app.detection;

import app.util.SdkUtils;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.data.TripSummary;
import com.gallevo.sdk.detection.DataPoint;
import com.gallevo.sdk.detection.EventType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataPointFetcher {

  public final CentralDataStore dataStore;
  public final SdkConfig config;

  public DataPointFetcher(CentralDataStore dataStore, SdkConfig config) {
    this.dataStore = dataStore;
    this.config = config;
  }

  public List<? extends DataPoint> fetchDataPoints(EventType eventType, long startTs, long endTs,
      int limit) {
    if (eventType == EventType.TripSummary || eventType == EventType.Trip) {
      List result = new ArrayList<>();
      for (Trip trip : dataStore.getTrips(startTs, endTs, limit)) {
        // Iteration stops at the first trip not in ANALYZED state, so trips after it in the
        // store's order are not returned by this call.
        if (trip.state != Trip.TripState.ANALYZED) {
          break;
        }
        TripSummary summary = SdkUtils.buildTripSummary(trip, dataStore);
        summary.summaryOnly = config.upload.summaryOnly;
        summary.experimentId = (config.experimentId != null ? config.experimentId : null);
        result.add(summary);
      }
      return result;
    } else if (isHighFreqGpsEnabled(eventType)) {
      return dataStore.queryDataPoints(HighFreqGps.class, startTs, endTs, limit);
    }
    Class dataClass = EventTypeMapper.toDataClass(eventType);
    if (dataClass == null) {
      // GeoFence has no mapped class, so it yields an empty list without an error report; any
      // other unmapped type is reported and also yields an empty list.
      if (EventType.GeoFence == eventType) {
        return Collections.emptyList();
      }
      ErrorReporter
          .report(
              new IllegalStateException("Unable to fetch data points of unknown type: " + eventType.name()));
      return Collections.emptyList();
    }
    return dataStore.queryDataPoints(dataClass, startTs, endTs, limit);
  }

  /**
   * Cap on the total number of points fetchDataPointsBatch returns across all spans, not per span.
   */
  private static final int FETCH_DATA_POINTS_LIMIT = 10000;

  public List<? extends DataPoint> fetchDataPointsBatch(EventType eventType,
      List<TimeRange> spans) {
    Class dataClass = EventTypeMapper.toDataClass(eventType);
    // The high-frequency override is applied before the null test, so GPS is served even when the
    // mapper has no class for it.
    if (isHighFreqGpsEnabled(eventType)) {
      dataClass = HighFreqGps.class;
    }
    if (dataClass == null) {
      return Collections.emptyList();
    }

    List dataPoints = new ArrayList<>();
    for (TimeRange span : spans) {
      // Thread.interrupted also clears the interrupt flag; points already gathered are dropped and
      // an empty list is returned.
      if (Thread.interrupted()) {
        return Collections.emptyList();
      }
      // Each span is asked only for the remaining budget: if the first span yields 9,000 points,
      // the next is queried with limit 1,000, and the loop ends once the total reaches 10,000.
      List span_data_points =
          dataStore.queryDataPoints(dataClass, span.start, span.end, FETCH_DATA_POINTS_LIMIT - dataPoints.size());
      dataPoints.addAll(span_data_points);
      if (dataPoints.size() >= FETCH_DATA_POINTS_LIMIT) {
        break;
      }
    }

    return dataPoints;
  }

  public final boolean isHighFreqGpsEnabled(EventType eventType) {
    // Boolean.TRUE.equals treats an unset (null) flag as disabled.
    return EventType.GPS.equals(eventType)
        && Boolean.TRUE.equals(config.misc.enableHighFreqGpsAndroid);
  }
}
