/*
 * Three score periods, identified here only by their names.
 */
package app.trip;

public enum ScorePeriod {
  Period1, Period2, Period3
}
