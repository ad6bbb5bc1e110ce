/*
 * Transport modes with fixed integer codes: 0 to 7 for specific modes, then 98 for NotCar and 99
 * for Other, all returned by getValue.
 */
package com.gallevo.sdk.detection;

import app.detection.ValueProvider;

public enum TransportMode implements ValueProvider {
    Car(0),
    Train(1),
    Bus(2),
    Bicycle(3),
    Motorcycle(4),
    OnFoot(5),
    Transit(6),
    Flight(7),
    NotCar(98),
    Other(99);
    public final int value;

    private TransportMode(int i) {
        this.value = i;
    }

    @Override
    public int getValue() {
        return this.value;
    }
}
