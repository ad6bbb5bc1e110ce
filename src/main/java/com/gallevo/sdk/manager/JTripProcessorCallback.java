/*
 * Converts callbacks from the cdetectorlib trip processor into stored Java data points for the
 * trip in progress. Turn callbacks bump the turn counters of the current PartialTrip. Event
 * callbacks are checked against a per-detector timestamp filter, converted, stored and flushed,
 * and accidents trigger extra data saving. Trail points are stored, and walking callbacks set a
 * flag on the TripProcessor. setTripProcessor must be called before any callback, because every
 * callback reads tripProcessor. processTripStart sets the trip timestamp and builds the filter,
 * and processTripEnd clears the filter and the cached partial trip.
 */
package com.gallevo.sdk.manager;

import android.util.Log;

import app.util.SdkUtils;
import app.detection.CentralDataStore;
import app.detection.EventManagerUtil;
import app.detection.GallevoImpl;

import com.gallevo.sdk.cdetectorlib.CEvent;
import com.gallevo.sdk.cdetectorlib.CTripProcessorCallbackIf;
import com.gallevo.sdk.cdetectorlib.CTripTrailPoint;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.PartialTrip;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.data.TripTrail;
import com.gallevo.sdk.detection.Clock;
import com.gallevo.sdk.detection.TripEventType;
import com.gallevo.sdk.detection.TripProcessor;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JTripProcessorCallback extends CTripProcessorCallbackIf {

    private enum TurnDirection {
        LEFT,
        RIGHT
    }

    public static final String LOG_TAG = "JTripProcessorCallback";
    /**
     * Cached partial trip for the current trip. It is reloaded from the data store whenever its
     * timestamp no longer matches tripStartTimestamp, and it is set to null by processTripEnd.
     */
    public PartialTrip partialTrip;
    public long tripStartTimestamp;
    public TripProcessor tripProcessor;
    public CentralDataStore dataStore;
    /**
     * Maps each event detector id to the latest timestampEnd among events already in the store for
     * this trip. It stays null when the store had no events or after processTripEnd, and then
     * saveEvent does no filtering.
     */
    public HashMap<String, Long> lastKnownTimestampForEventDetectors;

    public void setTripProcessor(TripProcessor tripProcessor) {
        this.tripProcessor = tripProcessor;
    }

    public JTripProcessorCallback(CentralDataStore dataStore) {
        this.dataStore = dataStore;
    }

    // Adds an accidentId, computed from the event timestamp and the driver id, to the event data
    private Event appendAccidentIdToEvent(Event event) {
        // If event.data does not parse as a JSON object, the catch logs the problem and the
        // original event is returned unchanged. On success the result is a new event built from
        // the original, with its data replaced by the extended JSON.
        try {
            JSONObject jsonObjectEditor = new JSONObject(event.data);
            jsonObjectEditor.put("accidentId",
                                 EventManagerUtil.hashAccidentId(
                                         event.timestamp,
                                         GallevoImpl.sInstance.getSharedPreferences()
                                                               .getDriverId()));
            Event.Builder eventBuilder = new Event.Builder(event);
            eventBuilder.data = jsonObjectEditor.toString();
            return eventBuilder.build();
        } catch (JSONException e) {
            SdkUtils.log(LOG_TAG, "appendAccidentIdToEvent", Log.DEBUG,
                         "Cannot add accidentId, error in event data json parsing", new Object[0]);
        }
        return event;
    }

    private void incrementLeftOrRightTurns(TurnDirection turnDirection) {
        // Turns are ignored while the processor was started explicitly; the log message calls this
        // replay mode.
        if (tripProcessor.wasStartedExplicitly) {
            SdkUtils.log(LOG_TAG, "incrementLeftOrRightTurns", Log.DEBUG,
                         "Trip Processor in replay mode, Ignoring any detected Turn", new Object[0]);
            return;
        }

        if (!tripProcessor.tripActive) {
            maybeLogError("Left or Right turn detected without Trip start in TripProcessor");
            return;
        }

        // Reloads when nothing is cached or the cache belongs to another trip. For example, a
        // cached trip with timestamp 1000 and a trip start of 2000 causes a fetch for 2000.
        if ((partialTrip == null) || (partialTrip.timestamp != tripStartTimestamp)) {
            partialTrip = dataStore.getDataPoint(PartialTrip.class, tripStartTimestamp);
        }
        if (partialTrip == null) {
            maybeLogError("TripProcessor running without a partial trip in progress");
            return;
        }

        switch (turnDirection) {
            case LEFT:
                partialTrip.numLeftTurns++;
                break;

            case RIGHT:
                partialTrip.numRightTurns++;
                break;

            default:
                // Do nothing
        }
        // The counter change is written back to the store after every single turn.
        dataStore.updateTrip((Trip) partialTrip);
    }

    private void maybeLogError(String debugMessage) {
        SdkUtils.log(LOG_TAG, "maybeLogError", Log.DEBUG, debugMessage, new Object[0]);
    }

    @Override
    public void leftTurnDetected() {
        incrementLeftOrRightTurns(TurnDirection.LEFT);
    }

    @Override
    public void rightTurnDetected() {
        incrementLeftOrRightTurns(TurnDirection.RIGHT);
    }

    private Event getEventFromCEvent(CEvent cEvent) {
        TripEventType eventType = EventManagerUtil.toEventType(cEvent.getEventType());
        String eventDetectorId = cEvent.getEventDetectorId();
        boolean isProduct = false;
        // NearAccident events keep isProduct false without a lookup. Other events take their flag
        // from the processor's detector states, and an unknown detector id is logged and also
        // leaves it false.
        if (eventType != TripEventType.NearAccident) {
            if (!tripProcessor.eventDetectorStates.containsKey(eventDetectorId)) {
                tripProcessor.maybeLogError("Cannot find prod value for the detector id: " + eventDetectorId);
            } else {
                isProduct = tripProcessor.eventDetectorStates.get(eventDetectorId).booleanValue();
            }
        }

        Event.Builder eventBuilder = new Event.Builder(eventType,
                                                       eventDetectorId,
                                                       cEvent.getTimestamp(),
                                                       isProduct);
        eventBuilder.data = cEvent.getData();
        // The stored severity is the numeric value field of the library's severity object.
        eventBuilder.severity = cEvent.getSeverity().value;
        eventBuilder = eventBuilder
                .setStartLocation(cEvent.getLatitudeStart(), cEvent.getLongitudeStart())
                .setEndLocation(cEvent.getLatitudeEnd(), cEvent.getLongitudeEnd());
        eventBuilder.timestampEnd = cEvent.getTimestampEnd();

        return eventBuilder.build();
    }

    private TripTrail getTripTrailFromCTripTrail(CTripTrailPoint cTripTrailPoint) {
        TripTrail tripTrail = new TripTrail();
        tripTrail.latitude = cTripTrailPoint.getLatitude();
        tripTrail.longitude = cTripTrailPoint.getLongitude();
        tripTrail.course = cTripTrailPoint.getCourse();
        tripTrail.isSpeedLimitPoint = cTripTrailPoint.isSpeedLimitPoint();
        tripTrail.timestamp = cTripTrailPoint.getTimestamp();
        return tripTrail;
    }

    @Override
    public void saveEvent(CEvent cEvent) {
        if (!tripProcessor.tripActive) {
            maybeLogError("Event callback without any active trip");
            return;
        }

        // Events that are not newer than what the store already holds for their detector are
        // dropped. If the map holds d1 -> 5000, callbacks from d1 at 4000 or 5000 return here and
        // 5001 passes. Detectors missing from the map always pass.
        if (lastKnownTimestampForEventDetectors != null) {
            String eventDetectorId = cEvent.getEventDetectorId();
            if (lastKnownTimestampForEventDetectors.containsKey(eventDetectorId)) {
                if (lastKnownTimestampForEventDetectors.get(eventDetectorId) >=
                        cEvent.getTimestamp()) {
                    return;
                }
            }
        }

        Event event = getEventFromCEvent(cEvent);

        SdkUtils.log(LOG_TAG, "saveEvent", Log.DEBUG,
                     "Event callback from clib: " +
                             event.toString(), new Object[0]);
        // Append accidentID to accident event
        if (event.eventType == TripEventType.Accident) {
            // The accident id is added before saving, so both the stored event and the accident
            // handler below receive it.
            event = appendAccidentIdToEvent(event);
        }

        dataStore.savePoint(event);
        // The store is flushed right after each event is saved.
        dataStore.flushPending(true);

        // Notify about a high confidence near accident or an accident
        if (EventManagerUtil.isHighConfidenceNearAccident(event) ||
                event.eventType == TripEventType.Accident) {
            // The trip start timestamp passed on is the processor's own field, not this callback's
            // tripStartTimestamp.
            TripProcessor tripProcessor = this.tripProcessor;
            tripProcessor.eventDetector.saveDataOnAccident(event, tripProcessor.tripStartTimestamp);
        }
    }

    @Override
    public void saveTripTrailPoint(CTripTrailPoint cTripTrailPoint) {
        if (!tripProcessor.tripActive) {
            maybeLogError("Trip trail callback without any active trip");
            return;
        }
        dataStore.savePoint(getTripTrailFromCTripTrail(cTripTrailPoint));
    }

    /**
     * Must run at the start of each trip and before event callbacks, because it sets the timestamp
     * that turn handling uses to find the partial trip. It also rebuilds the filter from events
     * stored between that start and Clock.now().
     */
    public void processTripStart(long tripStartTimestamp) {
        this.tripStartTimestamp = tripStartTimestamp;

        List<Event> events = dataStore.getEvents(tripStartTimestamp, Clock.now(), -1, false);
        SdkUtils.log(LOG_TAG, "processTripStart", Log.DEBUG,
                     "No. of events found in db: " + events.size(), new Object[0]);

        // With no stored events the filter is not rebuilt, so after processTripEnd it stays null
        // and no events are filtered.
        if (events.isEmpty()) {
            return;
        }

        lastKnownTimestampForEventDetectors = new HashMap<String, Long>(4);
        // Keeps the maximum timestampEnd for each detector. Events from d1 ending at 3000 and at
        // 2500 leave d1 -> 3000.
        for (Event evt : events) {
            long timestampEnd = evt.timestampEnd;
            String eventDetector = evt.eventDetectorId;
            if (lastKnownTimestampForEventDetectors.get(eventDetector) != null) {
                timestampEnd = Math.max(lastKnownTimestampForEventDetectors.get(eventDetector),
                                        timestampEnd);
            }
            lastKnownTimestampForEventDetectors.put(eventDetector,
                                                    Long.valueOf(timestampEnd));
        }
    }

    @Override
    public void walkingDetected(long walkingStartTimestamp) {
        TripProcessor tripProcessor = this.tripProcessor;
        // The walking flag changes only while a trip is active; otherwise the callback just logs.
        boolean tripActive = tripProcessor.tripActive;
        if (!tripActive) {
            maybeLogError("Trip trail callback without any active trip");
            return;
        }
        if (tripActive) {
            tripProcessor.isWalking = true;
        } else {
            tripProcessor.maybeLogError("Cannot update walking status, no active trip");
        }
    }

    @Override
    public void walkingStopped(long walkingStartTimestamp) {
        TripProcessor tripProcessor = this.tripProcessor;
        boolean tripActive = tripProcessor.tripActive;
        if (!tripActive) {
            maybeLogError("Trip trail callback without any active trip");
            return;
        }
        if (tripActive) {
            tripProcessor.isWalking = false;
        } else {
            tripProcessor.maybeLogError("Cannot update walking status, no active trip");
        }
    }

    /**
     * Clearing both fields makes the next trip start with no filter and reload its partial trip.
     */
    public void processTripEnd() {
        lastKnownTimestampForEventDetectors = null;
        partialTrip = null;
    }
}
