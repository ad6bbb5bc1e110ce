/*
 * Maps a geocoded location onto the set-destination API call for a job. It takes the first
 * result's coordinates and address, builds a Destination, and returns the ApiService call's result
 * as the mapped value.
 */
package app.driver.jobs;

import com.mivetix.transitdriver.models.Destination;
import com.mivetix.transitdriver.models.FormatedLocation;
import com.mivetix.transitdriver.models.LocationResultModal;

import app.api.ApiService;
import app.driver.jobs2.AppLog;

public final class DestinationMapper<T, R> implements io.reactivex.functions.Function {
   public final StopArrivalClickListener clickListener;

   public DestinationMapper(StopArrivalClickListener clickListener) {
      this.clickListener = clickListener;
   }

   @Override
   public Object apply(Object value) {
      LocationResultModal location = (LocationResultModal) value;
      // Argument order is latitude, longitude, then address, unlike CreateStopAddress, which takes
      // the address first.
      Destination destination = new Destination(((FormatedLocation)location.getResults().get(0)).getGeometry().getLocation().getLat(), ((FormatedLocation)location.getResults().get(0)).getGeometry().getLocation().getLon(), ((FormatedLocation)location.getResults().get(0)).getFormatted_address());
      ApiService apiService = InProgressJobsFragment.getApiService(this.clickListener.fragment);
      return apiService.setDestination(AppLog.getState().lastMessage, this.clickListener.job.getConfirmation_number(), destination);
   }
}
