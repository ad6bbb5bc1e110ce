/*
 * Gathers the creation of the SDK's storage, activity, motion and location managers behind one
 * replaceable factory. Factory declares one creator per manager, and DefaultFactory builds each
 * concrete type directly. For the two location creators it picks between the data-store and
 * legacy-store constructors of LocationUpdateManager. The static factory field starts as a
 * DefaultFactory and, being public and non-final, can be assigned any Factory subclass, which then
 * decides what later calls through it return.
 */
package com.gallevo.sdk.detection;

import android.content.Context;

import app.detection.CentralDataStore;
import app.detection.UserActivityManager;

import com.google.android.gms.location.LocationRequest;

/**
 * Creates the sensor and location managers used by the SDK
 */
public class SdkFactories
{

  public static abstract class Factory
  {
    public abstract NoPowerLocationUpdateManager createStorage(Context context);
    public abstract UserActivityManager createUserActivityManager(Context context);
    public abstract RawMotionManager createMotionSensor(Context context, RawMotionManager.MotionSink sink);
    public abstract MotionManager createSampledSensor(Context context, CentralDataStore sink);
    public abstract LocationUpdateManager createLocationUpdates(Context context, CentralDataStore sink,
            LocationRequest request);
    public abstract LocationUpdateManager createLocationUpdatesFallback(Context context, CentralDataStore sink,
            LocationRequest request);
  }

  private static class DefaultFactory extends Factory
  {
    @Override
    public NoPowerLocationUpdateManager createStorage(Context context) {
      return new NoPowerLocationUpdateManager(context);
    }

    @Override
    public UserActivityManager createUserActivityManager(Context context) {
      return new UserActivityManager(context);
    }

    @Override
    public RawMotionManager createMotionSensor(Context context, RawMotionManager.MotionSink listener) {
      return new RawMotionManager( context, listener);
    }

    @Override
    public MotionManager createSampledSensor(Context context, CentralDataStore dataStore) {
      // The data store reaches MotionManager only through a MotionDispatcher wrapped around it.
      return new MotionManager(context, new MotionDispatcher(dataStore), 5);
    }

    @Override
    public LocationUpdateManager createLocationUpdates(Context context, CentralDataStore dataStore, LocationRequest request) {
      return LocationUpdateManager.createForDataStore(context, dataStore, request);
    }

    @Override
    public LocationUpdateManager createLocationUpdatesFallback(Context context, CentralDataStore legacy, LocationRequest request) {
      // Differs from createLocationUpdates only in building through createForLegacyStore.
      return LocationUpdateManager.createForLegacyStore(context, legacy, request);
    }
  }

  // framework defaults
  public static Factory factory = new DefaultFactory();
}
