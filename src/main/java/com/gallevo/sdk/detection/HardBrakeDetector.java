/*
 * Detects hard braking by combining GPS-derived deceleration with accelerometer and gyroscope
 * data. onGps filters fixes, keeps consecutive 30-second windows, and from the buffered fixes
 * stores acceleration samples (four fixes) and brake candidate scores (five fixes); onMotion
 * stores averaged horizontal acceleration samples. Once an accepted fix falls after the end of the
 * following window and at least 10 fixes were counted, detectHardBrake examines the current
 * window; onTimeUpdate examines the following one. detectHardBrake passes the lowest candidate
 * score and lowest acceleration rate through one linear test, then adds a jerk-based acceleration
 * peak and gyroscope RMS into a second score, storing a HardBrake event at -3.6 or below. The four
 * window bounds are static, so they are shared by every instance.
 */
package com.gallevo.sdk.detection;

import app.util.SdkUtils;

import app.detection.CentralDataStore;
import app.detection.DataPoint;
import app.detection.MedianFilter;
import app.detection.DeviceInfo;
import app.detection.SlidingPointsWindow;
import app.detection.SlidingTimeWindow;
import app.detection.TripEventHandler;

import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HardBrakeDetector extends TripEventHandler {

  /**
   * Last six motion points; onMotion averages their horizontal acceleration into one MotionSample
   * per incoming point.
   */
  public SlidingPointsWindow<Motion> motionBuffer;
  /**
   * Raw motion points kept for the gyroscope RMS that detectHardBrake computes over a whole
   * window.
   */
  public SlidingTimeWindow<Motion> motionStore;
  /**
   * Written by onGps and scanned by detectHardBrake for the lowest score inside a window.
   */
  public SlidingTimeWindow<BrakeCandidate> brakeCandidateStore;
  public SlidingTimeWindow<AccelerationSample> accelerationStore;
  /**
   * Last five accepted fixes; four are needed for an acceleration sample and five for a brake
   * candidate.
   */
  public SlidingPointsWindow<GPS> gpsBuffer;
  public SlidingTimeWindow<MotionSample> motionSampleStore;

  /**
   * All four bounds stay -1 until the first accepted fix; being static they are shared across
   * instances, while windowStarted and windowGpsCount belong to each instance.
   */
  public static long nextWindowStart = -1;
  public static long nextWindowEnd = -1;
  public static long windowStart = -1;
  public static long windowEnd = -1;
  /**
   * Accepted fixes counted toward the current window; it is cleared only after a detection run, so
   * counts carry across windows that had fewer than 10.
   */
  public int windowGpsCount = 0;
  public boolean windowStarted = false;

  /**
   * Most recent accepted fix, the reference for the 500 ms spacing check.
   */
  public GPS lastGps = null;

  public HardBrakeDetector(CentralDataStore centralDataStore, long startupTimeOffset, boolean prod){
    super(centralDataStore, startupTimeOffset, prod);
    motionBuffer = new SlidingPointsWindow<>(6, Motion.class);
    motionStore = new SlidingTimeWindow<>(90, Motion.class);
    brakeCandidateStore = new SlidingTimeWindow<>(90, BrakeCandidate.class);
    accelerationStore = new SlidingTimeWindow<>(90, AccelerationSample.class);
    gpsBuffer = new SlidingPointsWindow<>(5, GPS.class);
    motionSampleStore = new SlidingTimeWindow<>(90, MotionSample.class);
    windowGpsCount = 0;
    lastGps = null;
  }

  /**
   * Score from five buffered fixes, stamped with the time and location of the middle fix, gps3.
   */
  private static class BrakeCandidate implements DataPoint {
    public double score;
    public GPS location;
    public long timestamp;

    @Override
    public long getTimestamp() {
      return timestamp;
    }
  }

  private static class AccelerationSample implements DataPoint {
    public long timestamp;
    public double rate;

    @Override
    public long getTimestamp() {
      return timestamp;
    }
  }

  /**
   * Mean horizontal acceleration over the motion buffer, stamped with the time of its index-0
   * point.
   */
  private static class MotionSample implements DataPoint {
    public long timestamp;
    public double accelerationXY;

    @Override
    public long getTimestamp() {
      return timestamp;
    }
  }

  /**
   * Highest accelerationXY seen inside one jerk-delimited segment, with the time it occurred.
   */
  private static class PeakSegment implements DataPoint {
    public long timestamp;
    public double peakAcceleration;

    @Override
    public long getTimestamp() {
      return timestamp;
    }
  }

  private static class JerkSample implements DataPoint {
    public long timestamp;
    public double jerk;

    @Override
    public long getTimestamp() {
      return timestamp;
    }
  }

  /**
   * Change in accelerationXY per second between two samples, the timestamp difference divided by
   * 1000; e.g. 2.0 to 2.5 across 100 ms gives 5.0. Equal timestamps return 0 rather than dividing
   * by zero.
   */
  public final double accelerationRate(MotionSample sample1, MotionSample sample2) {
    double deltaTime = (sample2.timestamp - sample1.timestamp) / 1000.0;
    if (deltaTime == 0) {
      return 0.0f;
    } else {
      return (sample2.accelerationXY - sample1.accelerationXY) / deltaTime;
    }
  }

  // The detector needs both an accelerometer and GPS.
  public static Boolean hasRequiredSensors(DeviceInfo availability) {
    return availability.isAccelerometerAvailable() && availability.isGpsAvailable();
  }

  @Override
  public void onGps(GPS gps) {
    // A null fix is ignored without touching any state.
    if (gps != null) {
      // The negated form also rejects a NaN accuracy, not only one above 30; the speed check below
      // likewise rejects a NaN speed.
      boolean gpsTooLate = !(gps.horizontalAccuracy <= 30.0f);
      boolean gpsWithPreviousTimestamp = false;
      // Any fix no more than 500 after the last accepted one is rejected, including one with an
      // earlier timestamp, so any two accepted fixes have distinct timestamps and every divisor
      // built from two buffered timestamps is nonzero.
      if (lastGps != null &&  (gps.timestamp - lastGps.timestamp) <= 500) {
        gpsWithPreviousTimestamp = true;
      }
      boolean negativeSpeed = !(gps.rawSpeed >= 0);        // Observed negative speed for a gps point itself.
      // A rejected fix changes nothing: not the window, the count, the buffer or lastGps.
      boolean gpsRejected = gpsWithPreviousTimestamp || gpsTooLate || negativeSpeed;

      if (!gpsRejected) {
        // The first accepted fix anchors the current window at its own timestamp, with the
        // following window right after it, each 30000 long.
        if (!windowStarted) {
          windowStart = gps.timestamp;
          windowEnd = windowStart + 30 * 1000;
          nextWindowStart = windowEnd;
          nextWindowEnd = nextWindowStart + 30 * 1000;
          windowStarted = true;
        }

        // Example: a first fix at 0 gives windows 0–30000 and 30000–60000; a fix at 60001 runs
        // detection on 0–30000 if 10 fixes were counted, then moves to 30000–60000 and
        // 60000–90000. The windows advance one step per fix, even when the fix lies several
        // windows ahead.
        if (gps.timestamp > nextWindowEnd) {
          if (windowGpsCount >= 10) {
            detectHardBrake(windowStart, windowEnd);
            windowGpsCount = 0;
          }
          windowStart = nextWindowStart;
          windowEnd = nextWindowEnd;
          nextWindowStart = windowEnd;
          nextWindowEnd = nextWindowStart + 30 * 1000;
        }

        // The fix that triggered a window shift is counted in the new window.
        gpsBuffer.add(gps);
        ++windowGpsCount;

        lastGps = gps;

        // Acceleration from GPS speeds
        if(gpsBuffer.getPoints().size() >= 4) {
          List<GPS> gpsList = gpsBuffer.getPoints();
          /**
           * Below variable's suffixes(not variable) e.g gps1, gps2, etc. denote relative positioning of gps1.
           * gps1 is far away from a hard brake(forward in time) compared to gps2
           */

          GPS gps1 = gpsList.get(0);
          GPS gps2 = gpsList.get(1);
          GPS gps3 = gpsList.get(2);
          GPS gps4 = gpsList.get(3);

          // Each value is the median of three consecutive raw speeds, and the rate divides their
          // difference by the seconds between gps2 and gps3; e.g. speeds 20, 18, 15, 12 give
          // medians 18 and 15, and with 1 s between gps2 and gps3 the rate is -3.
          double acc3 = meanRawSpeed(gps1, gps2, gps3);
          double acc4 = meanRawSpeed(gps2, gps3, gps4);
          double deltaTime = (gps3.timestamp - gps2.timestamp) / 1000.0;

          AccelerationSample acceleration = new AccelerationSample();
          // Timestamped at gps2; the rate is the change between the two median speeds.
          acceleration.timestamp = gps2.timestamp;
          acceleration.rate = (acc4 - acc3) / deltaTime;

          accelerationStore.add(acceleration);
        }

        // Brake-Candidate detector
        if (gpsBuffer.getPoints().size() < 5) {
          // With only four fixes an acceleration sample is stored but no candidate.
          return;
        }

        List<GPS> gpsList = gpsBuffer.getPoints();
        /**
         * Below variable's suffixes(not variable) e.g gps1, gps2, etc. denote relative positioning of gps1.
         * gps1 is far away from a hard brake(forward in time) compared to gps2
         */
        GPS gps1 = gpsList.get(0);
        GPS gps2 = gpsList.get(1);
        GPS gps3 = gpsList.get(2);
        GPS gps4 = gpsList.get(3);
        GPS gps5 = gpsList.get(4);

        // Each of these four is a change in raw speed divided by the seconds between two fixes,
        // each pair including gps3.
        double prevForwardSpeed = (gps3.rawSpeed - gps1.rawSpeed) / ((gps3.timestamp - gps1.timestamp) / 1000.0);
        double currentForwardSpeed = (gps3.rawSpeed - gps2.rawSpeed) / ((gps3.timestamp - gps2.timestamp) / 1000.0);
        double nextForwardSpeed = (gps4.rawSpeed - gps3.rawSpeed) / ((gps4.timestamp - gps3.timestamp) / 1000.0);
        double nextNextForwardSpeed = (gps5.rawSpeed - gps3.rawSpeed) / ((gps5.timestamp - gps3.timestamp) / 1000.0);

        // Each distance result is divided by its span and the two quotients are differenced; dividing
        // by half the gps1–gps5 span gives currentAcceleration. Example: 40 over 4 s minus 60 over
        // 4 s is -5; over an 8 s span, 2 * -5 / 8 = -1.25.
        double backwardDistance = SdkUtils.distance(gps1.latitude, gps1.longitude,
                gps3.latitude, gps3.longitude);
        double forwardDistance = SdkUtils.distance(gps5.latitude, gps5.longitude,
                gps3.latitude, gps3.longitude);
        double currentHalfAcceleration = (forwardDistance / ((gps5.timestamp - gps3.timestamp) /
                1000.0)) - (backwardDistance / ((gps3.timestamp - gps1.timestamp) / 1000.0));
        double currentAcceleration = 2.0 * currentHalfAcceleration / ((gps5.timestamp -
                gps1.timestamp) / 1000.0);

        // Nine values weight the outer speed changes twice and currentAcceleration three times;
        // after sorting, the middle three are averaged, dropping the three lowest and three
        // highest. E.g. prev -1, current -3, next 0, nextNext 1 and acceleration -2 sort to
        // -3,-2,-2,-2,-1,-1,0,1,1, giving (-2-1-1)/3 ≈ -1.33.
        double[] speeds = {prevForwardSpeed, prevForwardSpeed, currentForwardSpeed,
                nextForwardSpeed, nextNextForwardSpeed, nextNextForwardSpeed, currentAcceleration,
                currentAcceleration, currentAcceleration};
        Arrays.sort(speeds);
        double score = (speeds[3] + speeds[4] + speeds[5]) / 3.0;

        BrakeCandidate candidate = new BrakeCandidate();
        // The time is for gps3
        candidate.timestamp = gps3.timestamp;
        // This location fills both coordinate pairs of any event built from the candidate.
        candidate.location = gps3;
        candidate.score = score;

        brakeCandidateStore.add(candidate);
      }
    }
  }

  /**
   * Returns the median, not the average, of the three raw speeds; e.g. 20, 15, 18 gives 18.
   */
  public final double meanRawSpeed(GPS gps1, GPS gps2, GPS gps3){
    Double speed1 = gps1.rawSpeed;
    Double speed2 = gps2.rawSpeed;
    Double speed3 = gps3.rawSpeed;

    List<Double> speeds = Arrays.asList(speed1, speed2, speed3);
    return MedianFilter.median(speeds);
  }

  @Override
  public void onMotion(Motion motion) {
    // A null point is ignored, so no sample is stored for it.
    if (motion == null) {
      return;
    }

    // Each point goes into both the six-point buffer and the time store before the average is
    // taken.
    motionBuffer.add(motion);
    motionStore.add(motion);

    List<Motion> motionPoints = motionBuffer.getPoints();
    MotionSample sample = new MotionSample();
    // If the buffer yields nothing, a sample with timestamp 0 and accelerationXY 0 is still
    // stored.
    if (motionPoints == null || motionPoints.size() == 0) {
      motionSampleStore.add(sample);
      return;
    }

    double sum = 0.0;
    for (Motion m: motionPoints) {
      sum += m.accelerationXYMagnitude();
    }

    // Time is the timestamp of the earliest point in the buffer
    sample.timestamp = motionPoints.get(0).timestamp;
    // Mean of the magnitudes over every buffered point, up to six.
    sample.accelerationXY = sum / motionPoints.size();
    motionSampleStore.add(sample);
  }

  public final void detectHardBrake(long start, long end) {
    List<BrakeCandidate> candidatePoints = brakeCandidateStore.getBetween(start, end);

    BrakeCandidate candidate = null;
    double score = -1.0;
    // Keeps the lowest score; on ties the later candidate wins through the >= comparison, e.g.
    // scores -2, -3, -3 select the second -3.
    for (int i=0; i<candidatePoints.size(); i++) {
      if (i==0 || score >= candidatePoints.get(i).score) {
        score = candidatePoints.get(i).score;
        candidate = candidatePoints.get(i);
      }
    }

    List<AccelerationSample> fullAccelerationList = accelerationStore.getBetween(start, end);
    AccelerationSample accelerationSample = null;
    double acceleration = -1.0;
    // Same selection for the lowest acceleration rate, made independently of which candidate was
    // chosen.
    for (int i=0; i<fullAccelerationList.size(); i++) {
      if (i==0 ||  acceleration >= fullAccelerationList.get(i).rate) {
        acceleration = fullAccelerationList.get(i).rate;
        accelerationSample = fullAccelerationList.get(i);
      }
    }

    // An empty result from either store ends the check with no event.
    if (candidate == null || accelerationSample == null) {
      return;
    }

    // First gate: e.g. score -2 and rate -1 give -1.465 - 0.7527 - 0.3811 = -2.5988, which is at
    // most -1.5, so detection continues; higher inputs raise x and stop it.
    double x = 0.7325 * candidate.score + 0.7527 * accelerationSample.rate - 0.3811;
    boolean nbClassifier = x <= -1.5;

    if (!nbClassifier) {
      return;
    }

    // Accelerometer detection goes here
    long candidateTimestamp = candidate.timestamp;

    // 16 seconds of motion data around the candidate
    long motionStartTime = candidateTimestamp - 8000;
    long motionEndTime = candidateTimestamp + 8000;
    // Samples from ±8 s are fetched so that jerks stamped up to 7 s away still have neighbours on
    // both sides.
    List<MotionSample> event = motionSampleStore.getBetween(motionStartTime, motionEndTime);

    List<JerkSample> jerkList = new ArrayList<>();

    // Jerk computation
    for (int i=0; i<event.size()-3; i+=1) {
      // Each jerk uses four consecutive samples, so with fewer than four the loop body never runs
      // and no peak segment can be found.
      double acceleration0to1 = accelerationRate(event.get(i), event.get(i+1));
      double acceleration1to2 = accelerationRate(event.get(i+1), event.get(i+2));
      double acceleration2to3 = accelerationRate(event.get(i+2), event.get(i+3));

      JerkSample jerkSample = new JerkSample();
      // Jerk is the average of 3 acceleration rates, time is considered to be the mid point
      jerkSample.timestamp = event.get(i+1).timestamp;
      jerkSample.jerk = (acceleration0to1 + acceleration1to2 + acceleration2to3) / 3.0;

      // Only jerk values within 7 seconds of the candidate are accepted
      if (jerkSample.timestamp >= (candidateTimestamp - 7000) &&
              jerkSample.timestamp <= (candidateTimestamp + 7000)) {
        jerkList.add(jerkSample);
      }
    }

    // These ±7 s samples are matched with jerkList by position, and count limits the scan to the
    // shorter list.
    List<MotionSample> motionData = motionSampleStore.getBetween(candidateTimestamp - 7000,
            candidateTimestamp + 7000);

    List<PeakSegment> segments = new ArrayList<>();
    boolean segmentStarted = false;
    boolean foundValley = false;
    PeakSegment segment = null;

    int count = Math.min(jerkList.size(), motionData.size());

    // Find all the peak segments
    for (int i=0; i<count; i+=1) {
      double jerk = jerkList.get(i).jerk;

      // A jerk above 0.75 opens a segment at the current sample; later samples raise the peak when
      // their accelerationXY is equal or greater; a jerk below -0.1 marks the valley, and the next
      // jerk above -0.1 closes and keeps the segment. E.g. jerks 0.9, 0.3, -0.5, 0.2 open at the
      // first, mark the valley at the third and close at the fourth. A segment still open when the
      // scan ends is dropped, and a jerk of exactly -0.1 neither marks nor closes.
      if (jerk > 0.75 && !segmentStarted) {
        // Start of a new peak segment
        segmentStarted = true;

        segment = new PeakSegment();
        segment.timestamp = motionData.get(i).timestamp;
        segment.peakAcceleration = motionData.get(i).accelerationXY;
      } else if (segmentStarted) {

        if (segment.peakAcceleration <= motionData.get(i).accelerationXY) {
          segment.timestamp = motionData.get(i).timestamp;
          segment.peakAcceleration = motionData.get(i).accelerationXY;
        }

        if (jerk < -0.1) {
          foundValley = true;
        } else if (foundValley && jerk > -0.1) {
          segments.add(segment);

          segmentStarted = false;
          foundValley = false;
        }
      }
    }

    // Pick the peak segment closest to the candidate time
    double closestTiming = 0.0;
    double peakAcceleration = 0.0;
    // The segment nearest the candidate time wins, later ones winning ties; with no segments
    // peakAcceleration stays 0.
    for (int i=0; i<segments.size(); i++) {
      double distanceFromMidPoint = Math.abs(segments.get(i).timestamp - candidateTimestamp);
      if (i == 0 || closestTiming >= distanceFromMidPoint) {
        closestTiming = distanceFromMidPoint;
        peakAcceleration = segments.get(i).peakAcceleration;
      }
    }

    // Gyroscope detection goes here
    double maxAv = 0.0;
    // Gyroscope RMS covers every motion point in the whole window, not the ±7 s range, and needs
    // at least 10 points, otherwise maxAv stays 0. Each axis is the square root of its mean
    // square, e.g. ten X values of 2 give 2, and maxAv takes the largest axis.
    List<Motion> fullMotionList = motionStore.getBetween(start, end);
    if (!fullMotionList.isEmpty() && fullMotionList.size() >= 10) {
      double sumX = 0.0;
      double sumY = 0.0;
      double sumZ = 0.0;
      int totalRead = 0;
      for (Motion motion: fullMotionList) {
        sumX += (motion.gyroscopeX * motion.gyroscopeX);
        sumY += (motion.gyroscopeY * motion.gyroscopeY);
        sumZ += (motion.gyroscopeZ * motion.gyroscopeZ);
        ++totalRead;
      }
      double rmsX = Math.sqrt(sumX/totalRead);
      double rmsY = Math.sqrt(sumY/totalRead);
      double rmsZ = Math.sqrt(sumZ/totalRead);
      maxAv = Math.max(Math.max(rmsX, rmsY), rmsZ);
    }

    // Second score: e.g. rate -1, score -2, no peak and no gyroscope data give -0.2891 - 0.979 -
    // 0.9336 = -2.2017, above -3.6, so nothing is stored. A larger peakAcceleration lowers the
    // score and a larger maxAv raises it.
    double smv = 0.2891 * accelerationSample.rate + 0.4895 * candidate.score -
            0.5841 * peakAcceleration + 1.2900 * maxAv - 0.9336;

    if (smv <= -3.6) {
      JSONObject jsonMsg = new JSONObject();
      // If setting the field throws JSONException, the event is still stored with whatever jsonMsg
      // holds.
      try {
        // The stored magnitude is the absolute value of smv, so when it is set it is at least 3.6.
        jsonMsg.put("magnitude_mps2", Math.abs(smv));
      }catch(JSONException e){
        // Do nothing.
      }
      // Start and end time are both the candidate time, and the candidate location fills both
      // coordinate pairs.
      Event event2 = new Event(TripEventType.HardBrake, "sdk_hard_brake_v1", candidate.timestamp,
            candidate.timestamp, this.prod, 0,
            jsonMsg.toString(), candidate.location.latitude, candidate.location.longitude,
            candidate.location.latitude, candidate.location.longitude);

      storeEvent(event2);
    }
  }

  @Override
  public void onTimeUpdate(long currentTime) {
    // Examines the following window with its current static bounds, without the 10-fix requirement
    // that onGps applies.
    detectHardBrake(nextWindowStart, nextWindowEnd);
  }
}
