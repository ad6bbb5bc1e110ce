/*
 * Mutable boolean holder whose enabled field starts false.
 */
package app.trip;

public class EnabledFlag {

  public boolean enabled = false;

  public EnabledFlag() {}
}
