/*
 * Declares no methods and serves only as a type for implementers.
 */
package app.detection;

public interface LocationEventListener {
}
