package app.detection;

import app.util.SdkUtils;

public enum StatusCode
{
  OK,
  ERR_COMPONENT_NOT_SUPPORTED,
  ERR_COMPONENT_NOT_ENABLED,
  ERR_TRIP_IN_PROGRESS,
  ERR_OTHER;

  // Value taken from a shared counter at construction
  public final int code;

  /** Construct a StatusCode by assigning each unique value to a successive number. */
  StatusCode() {
    // Codes continue from wherever the shared counter stands when this enum loads, so they need
    // not match ordinals.
    code = SdkUtils.enumValueCounter++;
  }

  /** Convert an integer to its corresponding StatusCode, if one exists. */
  public static StatusCode fromValue(int n)
  {
    StatusCode [] codes = StatusCode.class.getEnumConstants();
    // Fast path when a code equals its index; otherwise scan all codes, throwing if none matches.
    if (n < codes.length && n >= 0 && codes[n].code == n)
    {
      return codes[n]; // Quick case
    }
    else
    {
      for (StatusCode code : codes)
      {
        if (code.code == n)
          return code;
      }
    }
    throw new IllegalArgumentException("No enum " + StatusCode.class + " with value " + n);
  }


}
