/*
 * Fills the inherited sensor flags from one DeviceInfo.detect snapshot taken at construction;
 * accelerometer, GPS and gyroscope use dedicated checks, while gravity, magnetometer and proximity
 * are looked up by string key.
 */
package com.gallevo.sdk.detection;

import android.content.Context;

import app.detection.DeviceInfo;

import com.gallevo.sdk.cdetectorlib.CSensors;

public class AvailableSensors extends CSensors{
  public AvailableSensors(Context context){
    DeviceInfo availability = DeviceInfo.detect(context);
    setAccelerometer(availability.isAccelerometerAvailable());
    setGps(availability.isGpsAvailable());
    setGravity(availability.isAvailable("gravity"));
    setGyroscope(availability.isGyroscopeAvailable());
    setMagnetometer(availability.isAvailable("magnetometer"));
    setProximity(availability.isAvailable("proximity"));
  }
}
