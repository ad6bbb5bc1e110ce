package app.driver.jobs2

import android.app.Dialog
import android.content.Context
import android.location.LocationManager
import app.core.AppContext

class LocationDialogs {

    var state = JobStatusFilter.ONLY_OPENED
    var dialog: Dialog? = null


    /**
     * Either the GPS or the network provider being on counts as enabled. Any exception, including
     * the one thrown when no context can be found, is reported as disabled.
     */
    fun isLocationEnabled(context: Context?): Boolean {
        var localContext = context ?: AppContext.context ?: AppLog.getState().appContext

        try {
            val locationManager = localContext!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            return isGpsProviderEnabled || isNetworkProviderEnabled
        } catch (ex: Exception) {
            return false
        }
    }


    fun isLocationDisabled(context: Context?): Boolean {
        var localContext = context ?: AppContext.context
        return !isLocationEnabled(localContext)
    }


    /**
     * Dismisses only a dialog that is showing, and ignores dismiss failures. The reference is
     * always cleared, so a second call does nothing.
     */
    fun dismissDialog() {
        dialog?.let {
            if (it.isShowing) {
                try {
                    it.dismiss()
                } catch (error: Exception) {
                }
            }
        }
        dialog = null
    }
}
