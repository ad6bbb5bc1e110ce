/*
 * Callback interface that receives a finished TripReport.
 */
package app.trip;

public interface TripReportListener {

  void onComplete(TripReport report);
}
