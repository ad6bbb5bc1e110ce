/*
 * Single-method source of an int value through getValue.
 */
package app.detection;

public interface ValueProvider {
  int getValue();
}
