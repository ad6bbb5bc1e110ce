/*
 * Start and End trip edges, uploaded through ValueProvider as 1 and 2.
 */
package com.gallevo.sdk.detection;

import app.detection.ValueProvider;

public enum TripEdge implements ValueProvider
{
  Start(1),
  End(2);

  public final int value;
  TripEdge(int value)
  {
    this.value = value;
  }

  @Override
  public int getValue()
  {
    return this.value;
  }
}
