/*
 * Plain list of transport mode constants, with no fields or methods.
 */
package c.l.a.transport;

public enum TransportMode {
    CAR,
    CAR_DRIVER,
    CAR_PASSENGER,
    TRAIN,
    BUS,
    BICYCLE,
    FOOT,
    MOTORCYCLE,
    TRANSIT,
    FLIGHT,
    INVALID,
    NOT_CAR,
    OTHER
}
