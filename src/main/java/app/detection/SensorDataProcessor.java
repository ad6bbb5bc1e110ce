/*
 * Merges four sensor streams (GPS, motion, screen taps, high-frequency GPS) into a single sequence
 * ordered by timestamp and dispatches each point to the trip processor, a GPS listener and the
 * observers. The constructor decides once whether motion points are forwarded, based on the active
 * trip's event detectors and on whether any observers exist. processSensorData holds one pending
 * head point per stream and on each pass dispatches the head with the smallest timestamp.
 */
package app.detection;

import android.util.Log;

import com.gallevo.sdk.cdetectorlib.CStringList;
import com.gallevo.sdk.cdetectorlib.cdetectorlibJNI;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.PhoneScreenTap;
import com.gallevo.sdk.detection.GpsDataIterator;
import com.gallevo.sdk.detection.PhoneTapDetector;
import com.gallevo.sdk.detection.TripProcessor;

import java.util.List;

import app.util.SdkUtils;

public class SensorDataProcessor
{
    /**
     * Stays null when no observer is a PhoneTapDetector; taps are then counted but not delivered.
     */
    public PhoneTapDetector tapListener = null;

    /**
     * Set once in the constructor and read for every motion point.
     */
    public boolean motionEnabled;

    public final TripTracker gpsListener;

    public final TripProcessor sensorConfig;

    /**
     * Receive every GPS point and, when motion is enabled, every motion point, in list order and
     * before sensorConfig.
     */
    public final List<TripEventHandler> observers;

    public boolean enabled;

    public SensorDataProcessor(TripTracker gpsListener, TripProcessor sensorConfig, List<TripEventHandler> observers, boolean enabled)
    {
        motionEnabled = false;
        this.gpsListener = gpsListener;
        this.sensorConfig = sensorConfig;
        this.observers = observers;
        // Becomes true at the first detector name that calls for motion, and the scan stops there.
        boolean useExternalStartEnd = false;
        // Without an active trip the detector list is not consulted, so motion depends only on
        // whether observers exist.
        if (sensorConfig.tripActive)
        {
            String legacyEventDetector = cdetectorlibJNI.s6b1376f();
            String nativeEventDetector = cdetectorlibJNI.s17ecdb0();
            CStringList names = sensorConfig.getEventDetectorNames();
            int i = 0;
            do
            {
                if (i >= names.size())
                {
                    break;
                }
                String name = names.get(i);
                // Any of three names returned by the native library enables motion. So does the
                // trip's startedWithOutput flag, but because it is tested inside the loop it only
                // counts when at least one detector name exists.
                if (name.equals(legacyEventDetector) || name
                        .equals(nativeEventDetector) || name
                        .equals(cdetectorlibJNI.s5211a37()) || sensorConfig.startedWithOutput)
                {
                    useExternalStartEnd = true;
                    break;
                }
                boolean isEventDetector = false;
                // A name missing from EVENT_DETECTOR_IDS also enables motion. For example, with
                // names [A, B] where only A is listed, A passes and B sets the flag.
                for (String detectorId : EventManagerUtil.EVENT_DETECTOR_IDS)
                {
                    if (detectorId.equals(name))
                    {
                        isEventDetector = true;
                        break;
                    }
                }
                if (!isEventDetector)
                {
                    useExternalStartEnd = true;
                    break;
                }
                i++;
            } while (true);
        }
        else
        {
            sensorConfig.maybeLogError("Trip not started, cannot determine");
        }
        motionEnabled = useExternalStartEnd;
        // Any observer turns motion on regardless of the detector check. Only the first
        // PhoneTapDetector in the list receives taps.
        if (!observers.isEmpty())
        {
            motionEnabled = true;
            for (int i = 0; i < this.observers.size(); i++)
            {
                if (this.observers.get(i) instanceof PhoneTapDetector)
                {
                    tapListener = (PhoneTapDetector) this.observers.get(i);
                    break;
                }
            }
        }
        this.enabled = enabled;
    }

    /**
     * The output is in timestamp order only if each iterator already yields points in order, since
     * the merge compares just the head of each stream.
     */
    public void processSensorData(GpsDataIterator gpsIterator, DataPointIterator motionIterator, DataPointIterator tapIterator, GpsDataIterator highFreqGpsIterator)
    {
        int gpsCount = 0;
        int motionCount = 0;
        int tapCount = 0;
        int highFreqGpsCount = 0;

        // Null means that stream's head has been dispatched, so the next pass pulls a new point
        // from it.
        GPS gps = null;
        Motion motion = null;
        PhoneScreenTap tap = null;
        HighFreqGps highFreqGps = null;

        // Continues while any stream has a pending head or unread data.
        while (gps != null || hasData(gpsIterator) || motion != null || hasData(motionIterator) || tap != null || hasData(tapIterator) || highFreqGps != null || hasData(highFreqGpsIterator))
        {
            // A stream with no pending point reports Long.MAX_VALUE, so it loses every comparison
            // below.
            long gpsTimestamp = Long.MAX_VALUE;
            if (gps != null || hasData(gpsIterator))
            {
                if (gps == null)
                {
                    gps = gpsIterator.next();
                }
                gpsTimestamp = gps.timestamp;
            }

            long motionTimestamp = Long.MAX_VALUE;
            if (motion != null || hasData(motionIterator))
            {
                if (motion == null)
                {
                    motion = (Motion) motionIterator.next();
                }
                motionTimestamp = motion.timestamp;
            }

            long tapTimestamp = Long.MAX_VALUE;
            if (tap != null || hasData(tapIterator))
            {
                if (tap == null)
                {
                    tap = (PhoneScreenTap) tapIterator.next();
                }
                tapTimestamp = tap.timestamp;
            }

            long highFreqGpsTimestamp = Long.MAX_VALUE;
            if (highFreqGps != null || hasData(highFreqGpsIterator))
            {
                if (highFreqGps == null)
                {
                    highFreqGps = (HighFreqGps) highFreqGpsIterator.next();
                }
                highFreqGpsTimestamp = highFreqGps.timestamp;
            }

            // GPS wins only if it is strictly earlier than every other head; on a tie, the stream
            // tested later wins. For example, with gps 5, motion 5, tap 9 and high-freq 9, the
            // motion point goes first and the GPS point follows on the next pass.
            if (gpsTimestamp < motionTimestamp && gpsTimestamp < tapTimestamp && gpsTimestamp < highFreqGpsTimestamp)
            {
                gpsCount++;

                // GPS is delivered to the trip tracker listener first, then to the observers, then
                // to sensorConfig.
                if (gpsListener != null)
                {
                    gpsListener.onLocationUpdate(gps);
                }
                for (int i = 0; i < observers.size(); i++)
                {
                    ((TripEventHandler) observers.get(i)).onGps(gps);
                }
                sensorConfig.processGps(gps);
                // Only this head is cleared; the other streams' pending heads carry over to the
                // next pass.
                gps = null;
                continue;
            }

            // GPS needs no comparison here: reaching this line means GPS is not strictly smallest,
            // so a motion head that beats both tap and high-freq is the minimum.
            if (motionTimestamp < tapTimestamp && motionTimestamp < highFreqGpsTimestamp)
            {
                motionCount++;

                // When motion is disabled, the point is still consumed and counted but is not
                // dispatched.
                if (motionEnabled)
                {
                    for (int i = 0; i < observers.size(); i++)
                    {
                        ((TripEventHandler) observers.get(i)).onMotion(motion);
                    }
                    sensorConfig.processMotion(motion);
                }
                motion = null;
                continue;
            }

            if (tapTimestamp < highFreqGpsTimestamp)
            {
                tapCount++;

                // Taps go only to the tap listener, never to the other observers or to
                // sensorConfig.
                if (tapListener != null)
                {
                    tapListener.onPhoneTap(tap);
                }
                tap = null;
            }
            else
            {
                // Reached when the high-freq GPS head is earliest or ties with the tap head; these
                // points go only to sensorConfig.
                highFreqGpsCount++;

                sensorConfig.processHighFreqGps(highFreqGps);
                highFreqGps = null;
            }
        }
        // The counts include points that were consumed without being dispatched, such as motion
        // while disabled or taps with no listener.
        SdkUtils.logMessage(
                "SensorDataProcessor", "process", Log.DEBUG, "Number of gps, motion, tap and high freq gps points processed: %d, %d, %d and %d resp.", new Object[]{
                        Integer.valueOf(gpsCount), Integer.valueOf(motionCount), Integer.valueOf(tapCount), Integer.valueOf(highFreqGpsCount)
                }
        );
    }

    /**
     * Treats a null iterator as empty, so a caller can pass null for a stream it does not have.
     */
    public final boolean hasData(DataPointIterator dataPointIterator)
    {
        return dataPointIterator != null && dataPointIterator.hasNext();
    }
}
