/*
 * Collects up to ten sensor readings in parallel arrays and passes them in a single call to a
 * buffered forwarder that wraps a trip processor. flush uses the smallest of three
 * process100HzData overloads, taking 3, 6 or 10 readings, that holds the buffered count. That
 * overload receives every slot it covers, including unfilled ones. After forwarding, flush empties
 * the buffer and sets every slot's timestamp back to -1.
 */
package app.detection;

import com.gallevo.sdk.cdetectorlib.CSensorsBufferedForwarder;
import com.gallevo.sdk.cdetectorlib.CTripProcessor;

/**
 * This class is responsible for batching the sensor readings received from
 * the client device, and forwarding them to the CTripProcessor in groups
 * of 3, 6 or 10 readings.
 */

public final class SensorBatcher {

  public final CTripProcessor tripProcessor;
  public final CSensorsBufferedForwarder forwarder;
  public final SensorBuffer buffer;

  public SensorBatcher(CTripProcessor p) {
    // A capacity of 10 matches the largest forwarder call in flush, so every slot can be sent in
    // one call.
    buffer = new SensorBuffer(10);
    this.tripProcessor = p;
    forwarder = new CSensorsBufferedForwarder(this.tripProcessor);
  }

  public void flush() {
    if (buffer.size == 0) {
      // Buffer is empty. Nothing to do
      return;
    }

    // Example: with size 2, slots 0 and 1 hold new readings and slot 2 is sent with timestamp -1
    // plus whatever flag and axis values were left in it.
    if (buffer.size <= 3) {
      forwarder.process100HzData(
          buffer.flags[0],
          buffer.timestamps[0],
          buffer.firstAxis[0],
          buffer.secondAxis[0],
          buffer.thirdAxis[0],
          // Index 1
          buffer.flags[1],
          buffer.timestamps[1],
          buffer.firstAxis[1],
          buffer.secondAxis[1],
          buffer.thirdAxis[1],
          // Index 2
          buffer.flags[2],
          buffer.timestamps[2],
          buffer.firstAxis[2],
          buffer.secondAxis[2],
          buffer.thirdAxis[2]);
    } else if (buffer.size <= 6) {
      // Sizes 4 to 6 use the six-reading call; with size 4, slots 4 and 5 go out with timestamp
      // -1.
      forwarder.process100HzData(
          buffer.flags[0],
          buffer.timestamps[0],
          buffer.firstAxis[0],
          buffer.secondAxis[0],
          buffer.thirdAxis[0],
          // Index 1
          buffer.flags[1],
          buffer.timestamps[1],
          buffer.firstAxis[1],
          buffer.secondAxis[1],
          buffer.thirdAxis[1],
          // Index 2
          buffer.flags[2],
          buffer.timestamps[2],
          buffer.firstAxis[2],
          buffer.secondAxis[2],
          buffer.thirdAxis[2],
          // Index 3
          buffer.flags[3],
          buffer.timestamps[3],
          buffer.firstAxis[3],
          buffer.secondAxis[3],
          buffer.thirdAxis[3],
          // Index 4
          buffer.flags[4],
          buffer.timestamps[4],
          buffer.firstAxis[4],
          buffer.secondAxis[4],
          buffer.thirdAxis[4],
          // Index 5
          buffer.flags[5],
          buffer.timestamps[5],
          buffer.firstAxis[5],
          buffer.secondAxis[5],
          buffer.thirdAxis[5]);
    } else {
      // Sizes 7 to 10 send all ten slots; size can never exceed 10, because append fails on the
      // eleventh reading.
      forwarder.process100HzData(
          buffer.flags[0],
          buffer.timestamps[0],
          buffer.firstAxis[0],
          buffer.secondAxis[0],
          buffer.thirdAxis[0],
          // Index 1
          buffer.flags[1],
          buffer.timestamps[1],
          buffer.firstAxis[1],
          buffer.secondAxis[1],
          buffer.thirdAxis[1],
          // Index 2
          buffer.flags[2],
          buffer.timestamps[2],
          buffer.firstAxis[2],
          buffer.secondAxis[2],
          buffer.thirdAxis[2],
          // Index 3
          buffer.flags[3],
          buffer.timestamps[3],
          buffer.firstAxis[3],
          buffer.secondAxis[3],
          buffer.thirdAxis[3],
          // Index 4
          buffer.flags[4],
          buffer.timestamps[4],
          buffer.firstAxis[4],
          buffer.secondAxis[4],
          buffer.thirdAxis[4],
          // Index 5
          buffer.flags[5],
          buffer.timestamps[5],
          buffer.firstAxis[5],
          buffer.secondAxis[5],
          buffer.thirdAxis[5],
          // Index 6
          buffer.flags[6],
          buffer.timestamps[6],
          buffer.firstAxis[6],
          buffer.secondAxis[6],
          buffer.thirdAxis[6],
          // Index 7
          buffer.flags[7],
          buffer.timestamps[7],
          buffer.firstAxis[7],
          buffer.secondAxis[7],
          buffer.thirdAxis[7],
          // Index 8
          buffer.flags[8],
          buffer.timestamps[8],
          buffer.firstAxis[8],
          buffer.secondAxis[8],
          buffer.thirdAxis[8],
          // Index 9
          buffer.flags[9],
          buffer.timestamps[9],
          buffer.firstAxis[9],
          buffer.secondAxis[9],
          buffer.thirdAxis[9]);
    }
    // Only size and the timestamps are reset. The flags and axis arrays keep their old values
    // until append overwrites them.
    buffer.size = 0;
    for (int i = 0; i < buffer.capacity; i++) {
      buffer.timestamps[i] = -1;
    }
  }

  /**
   * Structure-of-arrays buffer: slot i in flags, timestamps and the three axis arrays together
   * forms one reading, and size counts the slots filled from index 0.
   */
  static final class SensorBuffer {
    public int size = 0;
    public final int capacity;
    public final boolean[] flags;
    public final long[] timestamps;
    public final double[] firstAxis;
    public final double[] secondAxis;
    public final double[] thirdAxis;

    /**
     * The parameter sets capacity and the length of every array; every timestamp starts at -1, the
     * same value flush writes back.
     */
    public SensorBuffer(int size) {
      this.capacity = size;
      this.flags = new boolean[size];
      this.timestamps = new long[size];
      this.firstAxis = new double[size];
      this.secondAxis = new double[size];
      this.thirdAxis = new double[size];
      this.size = 0;
      for (int i = 0; i < size; i++) {
        this.timestamps[i] = -1;
      }
    }

    /**
     * Writes at index size and then increments it. There is no capacity check, so appending when
     * size equals capacity throws ArrayIndexOutOfBoundsException; callers must flush first.
     */
    public void append(boolean isAccelerometer, long t, double first, double second, double third) {
      flags[size] = isAccelerometer;
      timestamps[size] = t;
      firstAxis[size] = first;
      secondAxis[size] = second;
      thirdAxis[size] = third;
      size++;
    }
  }
}
