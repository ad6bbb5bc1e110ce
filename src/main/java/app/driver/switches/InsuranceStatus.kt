package app.driver.switches

import android.content.Context

/**
 * Keeps the insurance state of the driver's jobs in the session preferences:
 * Period 1 = on duty (collecting) with no job, Period 2 = en route to a pickup,
 * Period 3 = passenger on board. Every change is handed on to GallevoAlertManager,
 * which switches the SDK's insurance period.
 */
class InsuranceStatus private constructor(context: Context) {
    // active + number of jobs in period 2 and 3 + the confirmation number of the highest period
    class InsuranceInfo(val active: Boolean, val period2Remaining: Int, val period3Remaining: Int, val periodId: String?)

    private val prefs = SessionPreferences.getInstance(context).prefs

    val info: InsuranceInfo
        get() {
            val period2 = read(PERIOD2).sorted()
            val period3 = read(PERIOD3).sorted()
            val active = prefs.getBoolean(COLLECTING, false) || period2.isNotEmpty() || period3.isNotEmpty()
            val periodId = if (period3.isNotEmpty()) period3[0] else period2.firstOrNull()
            return InsuranceInfo(active, period2.size, period3.size, periodId)
        }

    // Going en route: the job enters period 2
    fun setConfirmation(context: Context, confirmationNumber: String) {
        write(PERIOD2, read(PERIOD2) + confirmationNumber)
        GallevoAlertManager.getInstance().updateInsurancePeriod(context)
    }

    // On location the driver is still waiting for the passenger: period 2, unless already picked up
    fun reportOnLocation(context: Context, confirmationNumber: String) {
        if (confirmationNumber !in read(PERIOD3)) {
            write(PERIOD2, read(PERIOD2) + confirmationNumber)
        }
        GallevoAlertManager.getInstance().updateInsurancePeriod(context)
    }

    // Passenger on board: the job moves from period 2 to period 3
    fun reportMadePickup(context: Context, confirmationNumber: String) {
        write(PERIOD2, read(PERIOD2) - confirmationNumber)
        write(PERIOD3, read(PERIOD3) + confirmationNumber)
        GallevoAlertManager.getInstance().updateInsurancePeriod(context)
    }

    // The pickup no longer stands (reservation cancelled): the job leaves period 2; a passenger on board keeps period 3
    fun onStopUpdated(context: Context, confirmationNumber: String) {
        write(PERIOD2, read(PERIOD2) - confirmationNumber)
        GallevoAlertManager.getInstance().updateInsurancePeriod(context)
    }

    // The job is closed out: it leaves every period
    fun removeInsurance(context: Context, confirmationNumber: String) {
        write(PERIOD2, read(PERIOD2) - confirmationNumber)
        write(PERIOD3, read(PERIOD3) - confirmationNumber)
        GallevoAlertManager.getInstance().updateInsurancePeriod(context)
    }

    // On duty: period 1 while no job is insured
    fun enableCollection(context: Context) {
        prefs.edit().putBoolean(COLLECTING, true).apply()
        GallevoAlertManager.getInstance().updateInsurancePeriod(context)
    }

    // Off duty or logged out
    fun disableCollection(context: Context) {
        prefs.edit().putBoolean(COLLECTING, false).apply()
        GallevoAlertManager.getInstance().updateInsurancePeriod(context)
    }

    // A copy, since the set SharedPreferences returns must not be changed
    private fun read(key: String): Set<String> = HashSet(prefs.getStringSet(key, null) ?: emptySet())

    private fun write(key: String, value: Set<String>) {
        prefs.edit().putStringSet(key, value).apply()
    }

    companion object {
        private const val COLLECTING = "insurance_collecting"
        private const val PERIOD2 = "insurance_period2"
        private const val PERIOD3 = "insurance_period3"

        private var instance: InsuranceStatus? = null

        /**
         * Returns the single instance of this class, created with the first caller's context.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): InsuranceStatus {
            if (instance == null) {
                instance = InsuranceStatus(context)
            }
            return instance!!
        }
    }
}
