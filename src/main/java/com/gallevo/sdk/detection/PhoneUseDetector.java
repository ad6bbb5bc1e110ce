/*
 * Detects phone-use stretches during a trip from motion samples, orientation quaternions and raw
 * GPS, and stores them as PhoneUse events. onMotion turns each sample into smoothed per-axis
 * gyroscope deviations, feeds these to the RangeIntersector's three queues, records candidate
 * segments and collects orientation samples for each candidate's SegmentStats. onTimeUpdate
 * settles a pending candidate and compares the overall phone-use rate with a threshold chosen by
 * trip duration. Only when the rate is below it are candidates filtered by angle range,
 * orientation and gyroscope tests, and the survivors split by GPS speed into segments. Candidates
 * and segments accumulate across calls, while orientationSamples is cleared after onMotion records
 * a candidate and on every onTimeUpdate.
 */
package com.gallevo.sdk.detection;

import android.util.Log;

import app.util.SdkUtils;

import app.detection.BoundingBox;
import app.detection.CentralDataStore;
import app.detection.DataPointIterator;
import app.detection.ErrorReporter2;
import app.detection.GpsPair;
import app.detection.RangeIntersector;
import app.detection.DeviceInfo;
import app.detection.SlidingPointsWindow;
import app.detection.TripEventHandler;

import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.Motion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * This class takes gyroscope, gps, and orientation data stream and detects phone-use period while driving
 */
public class PhoneUseDetector extends TripEventHandler
{
  // coordinates
  public SlidingPointsWindow<Double> gyroXBuffer;
  public SlidingPointsWindow<Double> gyroYBuffer;
  public SlidingPointsWindow<Double> gyroZBuffer;

  // std-devs in particular window
  public SlidingPointsWindow<Double> gyroXStdBuffer;
  public SlidingPointsWindow<Double> gyroYStdBuffer;
  public SlidingPointsWindow<Double> gyroZStdBuffer;
  /**
   * Number of raw gyroscope readings per axis behind each standard deviation; stdDev returns -1
   * until this many points exist.
   */
  public int windowSize;
  /**
   * Number of per-window standard deviations averaged before they reach phoneUseTracker;
   * onTimeUpdate uses a local value of 10 for its angle smoothing instead.
   */
  public int smoothingWindow;

  public RangeIntersector phoneUseTracker;
  /**
   * Candidates in recorded order; canAppendSegment keeps each one starting no earlier than the
   * previous one ends.
   */
  public List<PhoneUseCandidate> candidates;
  /**
   * Final phone-use segments longer than 3000 ms; onTimeUpdate emits an event for each one.
   */
  public List<GpsPair> segments;
  /**
   * Quaternion samples gathered since the last recorded candidate; computeSegmentStats reads them.
   */
  public List<OrientationSample> orientationSamples;

  private static class PhoneUseCandidate
  {
    public GpsPair segment;
    public SegmentStats stats;
  }

  private static class SegmentStats
  {
    /**
     * Mean rotation angle in radians between consecutive samples inside the segment.
     */
    public double meanAngle;
    /**
     * Mean absolute dot product of the axes of two back-to-back rotations.
     */
    public double meanDot;
    /**
     * Sum of axis dot products between successive large rotations, divided by the number of large
     * rotations, including the first, which contributes no dot.
     */
    public double meanStep;
  }

  public PhoneUseDetector(long start, CentralDataStore dataStore, boolean prod)
  {
    super(dataStore, start, prod);
    SdkUtils.logMessage("PhoneUseDetector", "<init>", Log.DEBUG, "Starting phoneuse detector");
    // Both window sizes must be set before the buffers below are sized from them.
    this.windowSize = 5;
    this.smoothingWindow = 10;
    gyroXBuffer = new SlidingPointsWindow<Double>(this.windowSize, Double.class);
    gyroYBuffer = new SlidingPointsWindow<Double>(this.windowSize, Double.class);
    gyroZBuffer = new SlidingPointsWindow<Double>(this.windowSize, Double.class);
    gyroXStdBuffer = new SlidingPointsWindow<Double>(this.smoothingWindow, Double.class);
    gyroYStdBuffer = new SlidingPointsWindow<Double>(this.smoothingWindow, Double.class);
    gyroZStdBuffer = new SlidingPointsWindow<Double>(this.smoothingWindow, Double.class);

    phoneUseTracker = new RangeIntersector();
    candidates = new ArrayList<PhoneUseCandidate>();
    segments = new ArrayList<>();
    orientationSamples = new ArrayList<OrientationSample>();
  }

  /**
   * rate of phone-use thresholds, one per 10 minutes of trip duration
   */
  public static double[] rateThresholds = {0.5459491,0.4730827,0.4169170,0.3807970,0.3584156,0.3030378,0.2804689,0.2878930,0.2811310,
          0.2714341,0.2558540,0.2269352,0.2171674,0.2248798,0.2038208,0.2255760,0.2220471};

  @Override
  public void onTimeUpdate(long time)
  {
    // update phone-use segments
    GpsPair intersection = phoneUseTracker.intersect(phoneUseTracker.gpsQueue.findSegment(),
            phoneUseTracker.networkQueue.findSegment(), phoneUseTracker.fusedQueue.findSegment());
    // A null intersection leaves the earlier settled segment in lastPoint, so it is offered again;
    // canAppendSegment rejects it when it has a positive length, because it then starts before the
    // last candidate ends.
    if (intersection != null)
    {
      phoneUseTracker.lastPoint = intersection;
    }
    GpsPair newSegment = phoneUseTracker.lastPoint;
    if(canAppendSegment(newSegment))
    {
      PhoneUseCandidate candidate = new PhoneUseCandidate();
      candidate.segment = newSegment;
      // Stats are computed before orientationSamples is cleared below, so they use the samples
      // gathered since the previous candidate.
      candidate.stats = computeSegmentStats(newSegment);
      candidates.add(candidate);
    }

    // prune off orientation samples used in this update
    orientationSamples.clear();

    // nothing to analyze without candidates
    if ( candidates == null || candidates.isEmpty() ) return;

    // analyze only when the phone-use rate is below the threshold for the trip duration
    boolean isBelowThreshold = false;
    if ( candidates == null || candidates.isEmpty() )
    {
      isBelowThreshold = false;
    }
    else
    {
      // get the rate of phone-use/10 mins
      double secondsPhoneUse = 0;
      for ( PhoneUseCandidate candidate : candidates )
      {
        GpsPair candidateSeg = candidate.segment;
        // Candidate durations and the trip duration below are both in milliseconds, so the ratio
        // is the fraction of elapsed trip time covered by candidates.
        secondsPhoneUse += (candidateSeg.currentTimestamp - candidateSeg.previousTimestamp);
      }
      double phoneUseRateSec = secondsPhoneUse / (time - tripStartTimestamp);

      // lookup threshold
      if ( time - tripStartTimestamp < 0 )
      {
        // A clock earlier than the trip start is reported and treated as not below the threshold,
        // so analysis is skipped.
        ErrorReporter2.report(new IllegalStateException(SdkUtils.startStringBuilder("tripDuration negative. start:")
        .append(tripStartTimestamp).append(" end:").append(time).toString()));
        isBelowThreshold = false;
      }
      else
      {
        // The bucket counts whole ten-minute spans: a 30-minute trip (1,800,000 ms) gives bucket 3
        // and threshold 0.3807970, so 120,000 ms of candidates (rate about 0.067) passes. From 170
        // minutes on, past the table's 17 entries, the fixed 0.2067597 applies.
        int decileBucket = (int) (Math.floor((time - tripStartTimestamp) / (10.0 * 60 * 1e3)));
        double threshold = (decileBucket < rateThresholds.length
                          ? rateThresholds[decileBucket] : 0.2067597);
        isBelowThreshold = (phoneUseRateSec < threshold);
      }
    }

    // Above the threshold nothing is analyzed and no events are stored on this call.
    if ( !isBelowThreshold ) return;

    // compute x-axis range
    ArrayList<Double> series1 = new ArrayList<Double>();
    ArrayList<Double> series2 = new ArrayList<Double>();

    // Every candidate is re-examined on each call, not just the newest.
    for ( int segIdx = 0; segIdx < candidates.size(); ++ segIdx )
    {
      // get motion data region
      PhoneUseCandidate candidate = candidates.get(segIdx);
      GpsPair segment = candidate.segment;
      DataPointIterator<Motion> bufferedMotionData =
        new DataPointIterator<Motion>(dataStore, Motion.class,
                                      segment.previousTimestamp - 2000L,
                                      segment.currentTimestamp,
                                      2000);

      // direction noise detector
      series1.clear();
      series2.clear();

      double totalAngle1 = 0;
      double totalAngle2 = 0;
      double lastAngle1 = 0;
      double lastAngle2 = 0;
      int idx = 0;

      double maxAngleRange1 = Double.NEGATIVE_INFINITY;
      double minAngleRange1 = Double.POSITIVE_INFINITY;
      double maxAngleRange2 = Double.NEGATIVE_INFINITY;
      double minAngleRange2 = Double.POSITIVE_INFINITY;
      double slidingWindowAngle1 = 0;
      double slidingWindowAngle2 = 0;
      // This local width hides the field of the same name.
      double smoothingWindow = 10;

      while (bufferedMotionData.hasNext())
      {
        Motion currentMotion = bufferedMotionData.next();

        // relative quantity in degrees
        double angle1 = currentMotion.roll * 180.0 / Math.PI;
        double angle2 = currentMotion.pitch * 180.0 / Math.PI;

        // use accumulate angles from delta difference angles
        totalAngle1 = accumulateAngle(angle1 - lastAngle1, lastAngle1) + totalAngle1;
        // Each total grows by lastAngle plus the difference wrapped into ±180: for lastAngle 170
        // and angle -170 the difference -340 wraps to 20, so 190 is added.
        totalAngle2 = accumulateAngle(angle2 - lastAngle2, lastAngle2) + totalAngle2;

        lastAngle1 = angle1;
        lastAngle2 = angle2;

        series1.add(totalAngle1);
        series2.add(totalAngle2);

        // From the eleventh sample on, the baseline is the running total ten samples earlier;
        // before that it stays 0.
        if (idx >= smoothingWindow)
        {
          slidingWindowAngle1 = series1.get(idx - (int) smoothingWindow);
          slidingWindowAngle2 = series2.get(idx - (int) smoothingWindow);
        }

        // The first average comes at the tenth sample and is measured from the zero baseline;
        // later ones are the total's change over the last ten samples divided by ten.
        if (++idx >= smoothingWindow)
        {
          double instantaneousAngle1 = ((totalAngle1 - slidingWindowAngle1) / smoothingWindow);
          double instantaneousAngle2 = ((totalAngle2 - slidingWindowAngle2) / smoothingWindow);

          // track max/min range of the angles to estimate direction noise
          maxAngleRange1 = Math.max(maxAngleRange1, instantaneousAngle1);
          minAngleRange1 = Math.min(minAngleRange1, instantaneousAngle1);
          maxAngleRange2 = Math.max(maxAngleRange2, instantaneousAngle2);
          minAngleRange2 = Math.min(minAngleRange2, instantaneousAngle2);
        }
      }
      // compute x range
      double xRange = Math.max(maxAngleRange1 - minAngleRange1, maxAngleRange2 - minAngleRange2);

      // check orientation stats
      boolean isAbnormalOrientation = !(candidate.stats.meanStep >= 0.94 ||
                                      (!(candidate.stats.meanDot < 0.69) && !(candidate.stats.meanAngle >= 0.1)));

      // gyroscope stationary test
      DataPointIterator<Motion> motionBufferIt =
              new DataPointIterator<Motion>(dataStore, Motion.class,
                      segment.previousTimestamp - 2000L,
                      segment.currentTimestamp,
                      2000);

      // A candidate longer than 203,000 ms whose iterator buffer holds more than one reading
      // counts as stationary without the gyroscope checks, and so does one with no motion data at
      // all.
      boolean windowTooLong =
              (segment.currentTimestamp - segment.previousTimestamp > 203000L) &&
               ((motionBufferIt.buffer != null ? motionBufferIt.buffer.size() : 0) > 1) ;
      boolean isStationary = windowTooLong || motionBufferIt.hasNext() == false;
      if ( !isStationary )
      {
        List<Double> xGyroList = new ArrayList<Double>();
        List<Double> yGyroList = new ArrayList<Double>();
        List<Double> zGyroList = new ArrayList<Double>();
        int count = 0;
        double sumX = 0, sumY = 0, sumZ = 0;
        double sumSqX = 0, sumSqY = 0, sumSqZ = 0;

        while ( motionBufferIt.hasNext() )
        {
          Motion m = motionBufferIt.next();
          // The iterator starts 2000 ms before the candidate, so those lead-in readings are
          // skipped and only readings inside the candidate feed the statistics.
          if ( m.timestamp < segment.previousTimestamp || m.timestamp > segment.currentTimestamp )
          {
            continue;
          }
          ++ count;
          xGyroList.add(m.gyroscopeX);
          yGyroList.add(m.gyroscopeY);
          zGyroList.add(m.gyroscopeZ);
          sumX += m.gyroscopeX;
          sumY += m.gyroscopeY;
          sumZ += m.gyroscopeZ;
          sumSqX += m.gyroscopeX * m.gyroscopeX;
          sumSqY += m.gyroscopeY * m.gyroscopeY;
          sumSqZ += m.gyroscopeZ * m.gyroscopeZ;
        }

        // verify: check max gyroscope std dev, then 90 percentile gyroscope values
        double gyroStdDevX = Math.sqrt((sumSqX - sumX * sumX / count) / (count - 1));
        double gyroStdDevY = Math.sqrt((sumSqY - sumY * sumY / count) / (count - 1));
        double gyroStdDevZ = Math.sqrt((sumSqZ - sumZ * sumZ / count) / (count - 1));

        // A strong spread on any axis, judged first by standard deviation and then by a 90th
        // percentile above 1.85, sets isStationary, which rejects the candidate.
        if ( gyroStdDevX > 1.32 || gyroStdDevY > 1.75 || gyroStdDevZ > 1.36 )
        {
          isStationary = true;
        }
        else
        {
          // compute 90 percentiles of gyroscope data
          double xGyro90Percentile = percentile(xGyroList, 90.0);
          double yGyro90Percentile = percentile(yGyroList, 90.0);
          double zGyro90Percentile = percentile(zGyroList, 90.0);

          if ( xGyro90Percentile > 1.85 || yGyro90Percentile > 1.85 || zGyro90Percentile > 1.85 )
          {
            isStationary = true;
          }
        }
      }

      // reject the segment unless all criteria pass
      if ( !(xRange >= 28.5) ||
           !isAbnormalOrientation ||
           isStationary )
      {
        // A candidate is rejected here unless xRange is at least 28.5 and isAbnormalOrientation
        // holds, meaning meanStep below 0.94 and either meanDot below 0.69 or meanAngle at least
        // 0.1. With fewer than ten motion samples the extremes stay infinite, xRange becomes
        // negative infinity and the range test fails.
        continue;
      }

      long segmentStartMillis = segment.previousTimestamp;
      long segmentEndMillis = segment.currentTimestamp;

      // create phone-use pair from GPS
      GpsPair phoneUseSegment = null;
      GpsPair previousFilteredGPS = null;

      List<GPS> rawGPSList = dataStore.getGpsPoints( segmentStartMillis, segmentEndMillis, -1);

      boolean isFirst = true;
      // A fix with rawSpeed above 5.0 opens or extends a segment and a slower fix parks it. A
      // parked segment resumes if fast fixes return within 15,000 ms of its end; otherwise it is
      // closed through addSegment.
      for ( GPS rawGps : rawGPSList )
      {
        if ( rawGps.rawSpeed > 5.0 )//speed threshold
        {
          if ( phoneUseSegment == null && previousFilteredGPS == null )
          {
            // possible starting point of phone-use segment
            phoneUseSegment = new GpsPair();
            phoneUseSegment.setPreviousGps(rawGps);
            // The segment starts at the candidate start only when the very first fix is fast;
            // otherwise it starts at that fix's own timestamp.
            phoneUseSegment.previousTimestamp = ( isFirst == true ?
                    segmentStartMillis : rawGps.timestamp );
          }
          else if ( phoneUseSegment == null )
          {
            //compute time difference between current point and last saved segment
            long timestampDiff = rawGps.timestamp - previousFilteredGPS.currentTimestamp;
            // Example: a parked segment whose currentTimestamp is 60,000 resumes for a fast fix at
            // 72,000 (gap 12,000), but is closed, with a new one begun, for a fix at 80,000.
            if ( timestampDiff <= 15000L )
            {
              // probably continuing the phone-use segment
              phoneUseSegment = previousFilteredGPS;
            }
            else
            {
              // add the previous segment and start a new one
              addSegment(previousFilteredGPS);
              phoneUseSegment = new GpsPair();
              phoneUseSegment.setPreviousGps(rawGps);
            }
            // The parked segment has either been resumed or handed to addSegment, so the slot is
            // emptied in both cases.
            previousFilteredGPS = null;
          }

          // Every fast fix becomes the current end, so the segment reaches the last fast fix seen.
          phoneUseSegment.setCurrentGps(rawGps);
        }
        else if ( previousFilteredGPS == null && phoneUseSegment != null )
        {
          // below speed threshold: park the open segment
          previousFilteredGPS = phoneUseSegment;
          phoneUseSegment = null;
        }
        else if ( previousFilteredGPS != null )
        {
          long timestampDiff = rawGps.timestamp - previousFilteredGPS.currentTimestamp;
          if ( timestampDiff > 15000L )
          {
            // max time difference reached. close the parked segment
            addSegment(previousFilteredGPS);
            previousFilteredGPS = null;
          }
        }
        isFirst = false;
      }

      // A segment still open when the fixes run out is stretched to the candidate end, while a
      // parked one keeps the end of its last fast fix.
      if ( phoneUseSegment != null )
      {
        // resolve last segment since the candidate has ended
        phoneUseSegment.currentTimestamp = segmentEndMillis;
      }
      else
      {
        // if possible, add previous segment
        phoneUseSegment = previousFilteredGPS;
      }

      // addSegment ignores null, so a candidate with no fast fix adds nothing.
      addSegment(phoneUseSegment);
    }

    for (GpsPair segment : segments)
    {
      // The start and end coordinates come from previousGps and currentGps, which every segment
      // built above has set.
      Event tripEvent = new Event(TripEventType.PhoneUse, "sdk_phoneuse_v1",
              segment.previousTimestamp, segment.currentTimestamp, prod, 0, null, segment.previousGps.latitude, segment.previousGps.longitude, segment.currentGps.latitude, segment.currentGps.longitude);
      storeEvent(tripEvent);
    }
  }

  /**
   * Fixes are not handled one by one; onTimeUpdate reads them from dataStore for each candidate.
   */
  @Override
  public void onGps(GPS point)
  {
  }

  /**
   * True only when the device reports both the gyroscope and GPS as available.
   */
  public static Boolean isBothValid(DeviceInfo sensorAvailability){
    return sensorAvailability.isGyroscopeAvailable() && sensorAvailability.isGpsAvailable();
  }

  /**
   * Sample standard deviation from the sums of values and of squares; returns -1 when the list is
   * null or shorter than windowSize. For 1,2,3,4,5: sum 15, squares 55, (55 - 225/5)/4 = 2.5, root
   * about 1.58.
   */
  public final double stdDev(LinkedList<Double> points)
  {
    if(points == null || points.size() < this.windowSize) return -1;
    double sum = 0;
    double sumSq = 0;
    for(int i = 0; i < points.size(); ++i)
    {
      sumSq += points.get(i) * points.get(i);
      sum += points.get(i);
    }
    return Math.sqrt((sumSq - (sum * sum / points.size())) / (points.size() - 1));
  }

  /**
   * Sorts values in place, then takes the element at floor(size × percentile / 100): with 20
   * values at 90 that is index 18. The list must be non-empty and percentile below 100 for the
   * index to be in range.
   */
  public final double percentile(List<Double> values, double percentile)
  {
    Collections.sort(values);
    int index = (int)Math.floor(values.size()*percentile/100);
    return values.get(index);
  }

  /**
   * Treats each BoundingBox as a quaternion with left, top, right and bottom as w, x, y and z, and
   * returns the rotation from p to q as {angle in radians, axis x, axis y, axis z}.
   */
  public final double[] relativeRotation(BoundingBox p, BoundingBox q)
  {
    double[] pAxis = new double[3];

    // invert p, then multiply: q * p^-1
    double lengthSq = p.left * p.left + p.top * p.top + p.right * p.right + p.bottom * p.bottom;
    BoundingBox p_inv;
    // The inverse is the conjugate divided by the squared norm; when the squared norm is under
    // BoundingBox.HIDDEN_BIT_VALUE, p is used without inverting.
    if(lengthSq < BoundingBox.HIDDEN_BIT_VALUE)
    {
      p_inv = p;
    }
    else
    {
      p_inv = new BoundingBox(p.left / lengthSq, -p.top / lengthSq, -p.right / lengthSq, -p.bottom / lengthSq);
    }

    // do quaternion multiplication of q * p_inv
    BoundingBox product = new BoundingBox(
            q.left * p_inv.left  - q.top * p_inv.top - q.right * p_inv.right - q.bottom * p_inv.bottom,
            q.left * p_inv.top   + q.top * p_inv.left  + q.right * p_inv.bottom - q.bottom * p_inv.right,
            q.left * p_inv.right - q.top * p_inv.bottom  + q.right * p_inv.left   + q.bottom * p_inv.top,
            q.left * p_inv.bottom + q.top * p_inv.right - q.right * p_inv.top   + q.bottom * p_inv.left);

    // The angle is twice the arccosine of the product's scalar part, and the axis is its vector
    // part divided by sin(angle/2).
    double relAngle = 2 * Math.acos(product.left);

    double tmp = Math.sin(relAngle / 2);
    pAxis[0] = product.top / tmp;
    pAxis[1] = product.right / tmp;
    pAxis[2] = product.bottom / tmp;
    return new double[]{relAngle, pAxis[0], pAxis[1], pAxis[2]};
  }

  /**
   * Dot product of the two rotation axes, taken only when both angles are positive; otherwise 0.
   */
  public final double quaternionDot(double[] x, double[] y)
  {
    // x, y as (angle, axis components)
    double dot = 0;
    if((x[0] > 0) && (y[0] > 0)) dot = (x[1]*y[1] + x[2]*y[2] + x[3]*y[3]);
    return dot;
  }

  public final void addSegment(GpsPair segment)
  {
    // keep only segments longer than 3 seconds
    if (segment != null && segment.currentTimestamp - segment.previousTimestamp > 3000L)
    {
      // Null segments and segments of 3000 ms or less are dropped, so 3000 ms is excluded and 3001
      // ms kept.
      segments.add(segment);
    }
  }

  /**
   * Walks orientationSamples in overlapping triples whose three timestamps all lie in the segment,
   * and compares the rotation from the first sample to the second with the rotation from the
   * second to the third. With fewer than three samples the loop never runs and all stats are 0.
   */
  public final SegmentStats computeSegmentStats(GpsPair seg)
  {
    int sumStep = 0;
    int count = 0;
    double sumAngle = 0;
    double lastAxis[] = null;
    double sumDotTotal = 0;
    double sumDotStep = 0;
    for(int i = 0; i < orientationSamples.size() - 2; i++)
    {
      OrientationSample s1 = orientationSamples.get(i);
      OrientationSample s2 = orientationSamples.get(i+1);
      OrientationSample s3 = orientationSamples.get(i+2);
      if(s1.timestamp < seg.previousTimestamp || s1.timestamp > seg.currentTimestamp ||
         s2.timestamp < seg.previousTimestamp || s2.timestamp > seg.currentTimestamp ||
         s3.timestamp < seg.previousTimestamp || s3.timestamp > seg.currentTimestamp) continue;
      double[] axisR1 = relativeRotation(s1.orientation, s2.orientation);
      double[] axisR2 = relativeRotation(s2.orientation, s3.orientation);
      count++;
      sumAngle += axisR1[0];
      sumDotTotal += Math.abs(quaternionDot(axisR1, axisR2));
      // Each large rotation is compared with the axis of the previous large one, and the first
      // counts only toward sumStep: three large steps with dots 0.9 and 0.8 give meanStep 1.7 / 3,
      // about 0.57.
      if(axisR1[0] > 0.175)
      { // about 10 degrees
        if(lastAxis == null)
        { //first biggest
          sumStep++;
          lastAxis = axisR1;
        }
        else
        {
          sumDotStep += Math.abs(quaternionDot(lastAxis, axisR1));
          sumStep++;
          lastAxis = axisR1;
        }
      }
    }
    SegmentStats stats = new SegmentStats();
    stats.meanAngle = (count == 0 ? 0 : (sumAngle / count));
    stats.meanDot = (count == 0 ? 0 : (sumDotTotal / count));
    stats.meanStep = (sumStep == 0 ? 0 : (sumDotStep / sumStep));
    return stats;
  }

  /**
   * Synchronized; each sample moves through the stages below in order and returns early at any
   * stage that lacks enough data yet.
   */
  @Override
  public synchronized void onMotion(Motion m)
  {
    if (m == null) return;
    // ignore if corrupt orientation data
    if ( 0.0 == m.roll && 0.0 == m.pitch && 0.0 == m.yaw ) return;


    gyroXBuffer.add(m.gyroscopeX);
    gyroYBuffer.add(m.gyroscopeY);
    gyroZBuffer.add(m.gyroscopeZ);

    // wait until sliding window is filled
    if ( gyroXBuffer.getPoints().size() < windowSize ) return;

    // The first standard deviation comes at the fifth accepted sample, and the first averaged
    // values at the fourteenth (5 + 10 - 1).
    double gyroXStdDev = stdDev(gyroXBuffer.getPoints());
    double gyroYStdDev = stdDev(gyroYBuffer.getPoints());
    double gyroZStdDev = stdDev(gyroZBuffer.getPoints());

    gyroXStdBuffer.add(gyroXStdDev);
    gyroYStdBuffer.add(gyroYStdDev);
    gyroZStdBuffer.add(gyroZStdDev);

    if ( gyroXStdBuffer.getPoints().size() < smoothingWindow ) return;

    gyroXStdDev = SdkUtils.averageOf(gyroXStdBuffer.getPoints());
    gyroYStdDev = SdkUtils.averageOf(gyroYStdBuffer.getPoints());
    gyroZStdDev = SdkUtils.averageOf(gyroZStdBuffer.getPoints());

    // Each smoothed axis deviation goes to its own tracker queue as a timestamped sample, and the
    // three queues' segments are intersected below.
    phoneUseTracker.gpsQueue.onSpeedSample(m.timestamp, gyroXStdDev);
    phoneUseTracker.networkQueue.onSpeedSample(m.timestamp, gyroYStdDev);
    phoneUseTracker.fusedQueue.onSpeedSample(m.timestamp, gyroZStdDev);

    // update phone-use segments
    GpsPair newSegment = phoneUseTracker.intersect(phoneUseTracker.gpsQueue.findSegment(),
            phoneUseTracker.networkQueue.findSegment(), phoneUseTracker.fusedQueue.findSegment());
    // For example, a segment ending at 100,000 ms is settled only by a sample after 115,000 ms.
    if(newSegment != null && m.timestamp - newSegment.currentTimestamp > 15000)
      // only settle segments that ended more than 15 seconds ago
      phoneUseTracker.lastPoint = newSegment;

    newSegment = phoneUseTracker.lastPoint;

    BoundingBox raw = new BoundingBox(m.quaternionW, m.quaternionX, m.quaternionY, m.quaternionZ);
    OrientationSample candidate = new OrientationSample();
    candidate.orientation = raw;
    candidate.timestamp = m.timestamp;

    // The new candidate's stats use the samples collected before this one; clearing afterwards
    // starts a fresh collection, which this sample may begin.
    if(canAppendSegment(newSegment))
    {
      PhoneUseCandidate candidateSeg = new PhoneUseCandidate();
      candidateSeg.segment = newSegment;
      candidateSeg.stats = computeSegmentStats(newSegment);
      candidates.add(candidateSeg);
      orientationSamples.clear();
    }

    // start collecting samples only once all axes show motion
    if(orientationSamples.isEmpty() && !(gyroXStdDev > 0.2 && gyroYStdDev > 0.2 && gyroZStdDev > 0.2)) return;

    // ignore if corrupt orientation data
    if ( candidate.orientation.left * candidate.orientation.left +
         candidate.orientation.top * candidate.orientation.top +
         candidate.orientation.right * candidate.orientation.right +
         candidate.orientation.bottom * candidate.orientation.bottom < BoundingBox.HIDDEN_BIT_VALUE) return;

    // add the candidate sample
    orientationSamples.add(candidate);
  }

  /**
   * Wraps delta once into -180 to 180 and adds it to current: a delta of 350 becomes -10, so
   * current 170 yields 160.
   */
  public final double accumulateAngle(double delta, double current)
  {
    if (delta < -180.0) {
      delta += 360.0;
    }
    else if (delta > 180.0) {
      delta -= 360.0;
    }
    current += delta;
    return current;
  }

  /**
   * Accepts a non-null segment of non-negative length that begins no earlier than the last
   * candidate ends. After a candidate ending at 5000, one starting at 5000 passes and one starting
   * at 4999 fails, which also stops a settled segment of positive length from being added twice.
   */
  public final boolean canAppendSegment(GpsPair newSegment)
  {
    return (
      newSegment != null &&
      newSegment.currentTimestamp >= newSegment.previousTimestamp &&
      (candidates.isEmpty() ||
       candidates.get(candidates.size() - 1).segment.currentTimestamp <= newSegment.previousTimestamp));
  }

  /**
   * One timestamped orientation quaternion taken from a motion sample.
   */
  private static class OrientationSample
  {
    public long timestamp;
    public BoundingBox orientation;
  }
}
