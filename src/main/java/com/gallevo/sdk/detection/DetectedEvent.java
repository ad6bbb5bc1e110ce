/*
 * Copies a data-layer Event into a native detector event: a new native object is allocated, then
 * each field is set through the inherited setters, with the event type translated to the
 * detector's enum and the severity number converted to a signal level.
 */
package com.gallevo.sdk.detection;

import app.detection.DrivingEventType;
import app.detection.EventManagerUtil;
import app.detection.SignalLevel;

import com.gallevo.sdk.cdetectorlib.CEvent;
import com.gallevo.sdk.cdetectorlib.cdetectorlibJNI;
import com.gallevo.sdk.data.Event;

public class DetectedEvent extends CEvent {
    public DetectedEvent(Event event) {
        super(cdetectorlibJNI.new_s92b243f__SWIG_0(), true);
        setTimestamp(event.timestamp);
        setTimestampEnd(event.timestampEnd);
        String str = event.data;
        // A null data string is skipped, so the data field is simply never set.
        if (str != null) {
            setData(str);
        }
        setEventDetectorId(event.eventDetectorId);
        DrivingEventType eventType = EventManagerUtil.toDetectorType(event.eventType);
        // Types that EventManagerUtil cannot translate become Unknown instead of being passed on
        // as null.
        if (eventType == null) {
            eventType = DrivingEventType.Unknown;
        }
        setEventType(eventType);
        setLatitudeStart(event.latitudeStart);
        setLongitudeStart(event.longitudeStart);
        setLatitudeEnd(event.latitudeEnd);
        setLongitudeEnd(event.longitudeEnd);
        setSeverity(SignalLevel.fromValue(event.severity));
    }
}
