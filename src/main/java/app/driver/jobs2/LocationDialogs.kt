/*
 * Tracks a dialog and whether the GPS and network location providers are on. isLocationEnabled and
 * updateConnectionState read both providers from LocationManager and treat any failure as off.
 * ConnectionState turns the two flags into a prompt message. dismissDialog closes whatever dialog
 * holds, which warningDialog also reads and writes.
 */
package app.driver.jobs2

import android.app.Dialog
import android.content.Context
import android.location.LocationManager
import app.core.AppContext

class LocationDialogs {

    var state = JobStatusFilter.ONLY_OPENED
    var dialog: Dialog? = null
    /** The connection dialog WelcomeActivity shows; it is the one dismissDialog closes. */
    var warningDialog: Dialog?
        get() = dialog
        set(value) { dialog = value }
    var connectionState: ConnectionState? = null

    /** What is off, from the providers isLocationEnabled reads: GPS (location) and network. */
    class ConnectionState(val locationOn: Boolean, val networkOn: Boolean) {
        val message: String
            get() = when {
                // Both-off is checked first, so it takes precedence over the single-provider
                // messages.
                !locationOn && !networkOn -> "Location and network are off. Turn them on, then press Recheck."
                !locationOn -> "Location is off. Turn it on, then press Recheck."
                !networkOn -> "Network is off. Turn it on, then press Recheck."
                else -> "Location and network are on. Press Recheck."
            }
    }

    /** Reads the providers into connectionState; as in isLocationEnabled, any exception counts as off. */
    fun updateConnectionState() {
        var locationOn = false
        var networkOn = false
        try {
            // Here AppContext is tried before AppLog state. If both are null, the !! throws inside
            // the try and both flags stay false.
            val locationManager = (AppContext.context ?: AppLog.getState().appContext)!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            locationOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            networkOn = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
        }
        connectionState = ConnectionState(locationOn, networkOn)
    }


    /**
     * Returns true when either provider is enabled. The context falls back to AppContext and then
     * AppLog state, and any exception, including one from a null context, gives false.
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
     * Only a showing dialog is dismissed, and errors from dismiss are ignored. The reference is
     * cleared in every case, which also clears warningDialog.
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
