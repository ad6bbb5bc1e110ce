/*
 * Two peer roles, each with a fixed integer code from getValue: Client is 1, Server is 2.
 */
package com.gallevo.sdk.detection;

import app.detection.ValueProvider;

public enum PeerType implements ValueProvider {
  Client(1),
  Server(2);

  public final int value;
  PeerType(int value) {
    this.value = value;
  }

  @Override public int getValue() {
    return value;
  }
}
