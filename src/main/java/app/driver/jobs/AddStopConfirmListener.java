/*
 * Handles the Ok button of the add-stop dialog. It builds a CreateStopModel from the user config
 * in AppLog state, the device ID, the current time, the fragment's current stop order and the
 * first geocoded result, then posts it to the API for the job's confirmation number. The request
 * runs on the I/O scheduler. Its result or error arrives on the main thread at
 * AddStopResultHandler or AddStopErrorHandler, and both reach back through this listener to the
 * dialog handler's fragment and activity.
 */
package app.driver.jobs;

import android.content.DialogInterface;

import com.mivetix.transitdriver.models.CreateStopAddress;
import com.mivetix.transitdriver.models.CreateStopModel;
import com.mivetix.transitdriver.models.FormatedLocation;
import com.mivetix.transitdriver.models.LocationResultModal;
import com.mivetix.transitdriver.models.Stops;
import com.mivetix.transitdriver.models.UserConfigResultModel;

import app.api.ApiService;
import app.driver.jobs2.AppLog;
import app.driver.jobs2.DeviceUtils;

public final class AddStopConfirmListener implements DialogInterface.OnClickListener {
   public final AddStopDialogHandler dialogHandler;
   public final LocationResultModal location;

   public AddStopConfirmListener(AddStopDialogHandler dialogHandler, LocationResultModal location) {
      this.dialogHandler = dialogHandler;
      this.location = location;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      CreateStopModel stop = new CreateStopModel();
      AppLog appLog = AppLog.INSTANCE;
      UserConfigResultModel userConfig = AppLog.getState().userConfig;
      // If AppLog state has no user config, this throws NullPointerException and no request is
      // sent.
      if (userConfig == null) {
         kotlin.jvm.internal.Intrinsics.throwNpe();
         throw null;
      }

      stop.setDriverID(userConfig.getData().getDriverID());
      stop.setDeviceID(DeviceUtils.getDeviceId(this.dialogHandler.flow.fragment.getActivity()));
      stop.setWaitTimeStart(DeviceUtils.currentTimestamp());
      Stops currentStop = InProgressJobsFragment.getCurrentStop(this.dialogHandler.flow.fragment);
      // Without a current stop the new stop gets order 0. Otherwise it takes the current stop's
      // order, for example 3.
      int stopOrder = 0;
      if (currentStop != null) {
         stopOrder = currentStop.getStopOrder();
      }

      stop.setStopOrder(stopOrder);
      // Only the first geocoding result is used, for the address, latitude and longitude.
      stop.setAddress(new CreateStopAddress(((FormatedLocation)this.location.getResults().get(0)).getFormatted_address(), ((FormatedLocation)this.location.getResults().get(0)).getGeometry().getLocation().getLat(), ((FormatedLocation)this.location.getResults().get(0)).getGeometry().getLocation().getLon()));
      ApiService apiService = InProgressJobsFragment.getApiService(this.dialogHandler.flow.fragment);
      appLog = AppLog.INSTANCE;
      apiService.createStop(AppLog.getState().lastMessage, this.dialogHandler.flow.job.getConfirmation_number(), stop).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new AddStopResultHandler(this), new AddStopErrorHandler(this));
   }
}
