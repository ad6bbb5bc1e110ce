package app.detection;

/**
 * Levels defined on a scale of 1-5, with potentially some extra values.
 */
public enum NumberedLevel {

  NA(-1),
  ONE(1),
  TWO(2),
  THREE(3),
  FOUR(4),
  FIVE(5);

  public final int value;

  NumberedLevel(int value) {
    this.value = value;
  }


  /**
   * The fast path works only where ordinal equals value: 1 to 5 sit at indexes 1 to 5. NA is at
   * index 0 with value -1, so -1 falls through to the scan, and 0 or 6 throw.
   */
  public static NumberedLevel fromValue(int value) {
    // Check array bounds before the direct index lookup.
    NumberedLevel[] constants = NumberedLevel.class.getEnumConstants();
    if (value < constants.length && value >= 0 && constants[value].value == value) {
      return constants[value];
    }
    // Now try all of the enumerators.
    for (NumberedLevel t : constants) {
      if (t.value == value) {
        return t;
      }
    }
    throw new IllegalArgumentException("No enum " + NumberedLevel.class + " with value " + value);
  }
}
