package com.gallevo.sdk.detection;

import app.detection.ValueProvider;

/**
 * Where a detector model ran: in the SDK on the device, or on the server.
 */
public enum ModelEnvironment implements ValueProvider {
  Client(1),
  Server(2);

  private ModelEnvironment(int value) {
    this.value = value;
  }

  public static ModelEnvironment findByValue(int value) {
    switch (value) {
    case 1:
      return Client;
    case 2:
      return Server;
    default:
      return null;
    }
  }

  @Override
  public int getValue() {
    return value;
  }

  public final int value;
}
