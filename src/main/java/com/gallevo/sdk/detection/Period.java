/*
 * Three periods, each uploaded through ValueProvider as its integer value, 1 to 3.
 */
package com.gallevo.sdk.detection;

import app.detection.ValueProvider;

public enum Period implements ValueProvider
{
  Period1(1),
  Period2(2),
  Period3(3);

  public final int value;
  Period(int value)
  {
    this.value = value;
  }

  @Override
  public int getValue()
  {
    return this.value;
  }
}
