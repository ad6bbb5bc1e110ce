/*
 * TurnDirection constants take their value from the shared counter SdkUtils.unusedCounterF during
 * initialization. fromValue first tries the slot whose index equals the value, then scans every
 * constant, and throws IllegalArgumentException when none matches.
 */
package app.detection;

import app.util.SdkUtils;

public class TurnEvent {
  public enum TurnDirection {
    HARD_LEFT,
    HARD_RIGHT;

    public static TurnDirection fromValue(int i) {
      TurnDirection[] turnDirectionArr = (TurnDirection[]) TurnDirection.class.getEnumConstants();
      // The index check guards against out-of-range values and against a slot whose value differs
      // from its index, in which case the scan below decides.
      if (i < turnDirectionArr.length && i >= 0 && turnDirectionArr[i].value == i) {
        return turnDirectionArr[i];
      }
      for (TurnDirection turnDirection : turnDirectionArr) {
        if (turnDirection.value == i) {
          return turnDirection;
        }
      }
      throw new IllegalArgumentException("No enum " + TurnDirection.class + " with value "
          + i);
    }

    public final int value = SdkUtils.unusedCounterF++;

    private TurnDirection() {
    }
  }
}
