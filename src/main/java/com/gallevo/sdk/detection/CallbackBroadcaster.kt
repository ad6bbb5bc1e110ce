/*
 * Sends drive start, end, analyzed, resume, accident and settings notices to the receiver class
 * the host app has configured. It also stores start, end, analyzed and accident notices as
 * TimedEvent records so they can be sent again. Each broadcast method first checks that a receiver
 * is configured. It then saves a record through the session manager's auxHelper, keyed by trip or
 * event id and EventType, and sends an explicit Intent. handleIntent deletes the record that
 * matches the intent passed to it. broadcastPendingCallbacks reads the records still in the
 * callback table and re-sends them in timestamp order. Drive end and analyzed records are also
 * kept in DriveInfoMapHolder.DriveInfoMap.
 */
package com.gallevo.sdk.detection

import android.content.Context
import android.content.Intent
import android.util.Log

import app.util.SdkUtils

import app.detection.CentralDataStore
import app.detection.CollisionEventHandler
import app.detection.DriveInfoMapHolder
import app.detection.EventType
import app.detection.SdkPreferences
import app.detection.TimedEvent
import app.detection.GallevoImpl
import app.trip.AccidentInfo
import app.trip.DriveStartInfo
import app.trip.DriveSummary
import app.trip.GeoLocation
import app.trip.ScorePeriod

import com.gallevo.sdk.AnalyzedDriveInfo
import com.gallevo.sdk.EstimatedDriveInfo
import com.gallevo.sdk.data.Event
import com.gallevo.sdk.data.GPS
import com.gallevo.sdk.data.PartialTrip
import com.gallevo.sdk.data.Trip

import org.json.JSONObject

class CallbackBroadcaster(): DriveInfoMapHolder {

    /**
     * JSON keys for the data string stored with each TimedEvent. buildTripData and
     * broadcastAccident write them, and broadcastPendingCallbacks reads them back, so renaming a
     * key stops records that are already stored from being replayed.
     */
    val gpsTimestampKey = "gps_timestamp"
    val driverIdKey = "driver_id"
    val accidentTimestampKey = "accident_event_timestamp"
    val accidentSessionIdKey = "accident_session_id"

    /**
     * Saves, maps and broadcasts only when populateDriveInfo can fill the AnalyzedDriveInfo for
     * this trip; otherwise it only writes a debug log. The stored data holds just the driver id,
     * which replay needs to call this method again. Nothing happens if GallevoImpl.getInstance
     * returns null.
     */
    override fun broadcastDriveAnalyzed(context: Context, tripTimestamp: Long, driverId: String) {
        if (!hasReceiverClass(context)) return

        val gallevo = GallevoImpl.getInstance(context)
        gallevo?.let {
            val driveInfo = AnalyzedDriveInfo()
            if (SdkUtils.populateDriveInfo(gallevo.sessionManager, tripTimestamp, driveInfo)) {
                val timedEvent = TimedEvent(tripTimestamp,
                                            buildTripData(driverId, null),
                                            EventType.TRIP_ANALYZED)

                // The record is saved before the broadcast under tripTimestamp and TRIP_ANALYZED,
                // the same key handleIntent uses to remove it.
                gallevo.sessionManager?.auxHelper?.saveCallback(timedEvent)
                DriveInfoMapHolder.DriveInfoMap.setCallback(tripTimestamp, driverId,
                                                            EventType.TRIP_ANALYZED, driveInfo)

                // Only the timestamp and driver id travel as extras; handleIntent reads both back
                // to find the record to remove.
                val intent = Intent(ACTION_DRIVE_ANALYZED)
                intent.putExtra(EXTRA_DATA, tripTimestamp)
                intent.putExtra(EXTRA_DRIVER_ID, driverId)
                sendToReceiver(context, intent)
            }
            else {
                val msg = "Skipping driveAnalyzed broadcast for driverId: %s " +
                          "and trip timestamp: %d"
                logMessage("broadcastTripAnalyzed",
                           msg.format(driverId, tripTimestamp))
            }
        }
    }

    /**
     * Same flow as broadcastDriveAnalyzed, but it fills an EstimatedDriveInfo and uses the
     * TRIP_END type and action.
     */
    override fun broadcastDriveEnd(context: Context, tripTimestamp: Long, driverId: String) {
        if (!hasReceiverClass(context)) return

        val gallevo = GallevoImpl.getInstance(context)
        gallevo?.let {
            val driveInfo = EstimatedDriveInfo()
            if (SdkUtils.populateDriveInfo(gallevo.sessionManager, tripTimestamp, driveInfo)) {
                val timedEvent = TimedEvent(tripTimestamp,
                                            buildTripData(driverId, null),
                                            EventType.TRIP_END)

                gallevo.sessionManager?.auxHelper?.saveCallback(timedEvent)
                DriveInfoMapHolder.DriveInfoMap.setCallback(tripTimestamp, driverId,
                                                            EventType.TRIP_END, driveInfo)

                val intent = Intent(ACTION_DRIVE_END)
                intent.putExtra(EXTRA_DATA, tripTimestamp)
                intent.putExtra(EXTRA_DRIVER_ID, driverId)
                sendToReceiver(context, intent)
            }
            else {
                val msg = "Skipping driveEnd broadcast for driverId: %s " +
                          "and trip timestamp: %d"
                logMessage("broadcastTripEnd",
                           msg.format(driverId, tripTimestamp))
            }
        }
    }

    /**
     * Removes the stored record that matches the intent's action. For a drive start, the key comes
     * from DriveStartInfo.driveId. buildDriveStartInfo sets that to trip.timestamp as a string, so
     * toLong gives back the key broadcastDriveStart saved under. The end and analyzed cases look
     * up the store by driver id, while the start and accident cases use CentralDataStore.instance.
     */
    override fun handleIntent(intent: Intent) {
        if (ACTION_DRIVE_START == intent.action) {
            val centralDataStore = CentralDataStore.instance
            val tripId = SdkUtils.getDriveStartInfo(intent).driveId.toLong()
            centralDataStore?.auxHelper?.removeCallback(tripId, EventType.TRIP_START)
        }
        else if (ACTION_DRIVE_END == intent.action) {
            // A missing extra gives -1, so the removals below then target key -1.
            val tripId = intent.getLongExtra(EXTRA_DATA, -1)

            val driverId = intent.getStringExtra(EXTRA_DRIVER_ID)
            val centralDataStore = CentralDataStore.getInstance(driverId)

            // The map entry is removed even when no CentralDataStore exists for this driver id.
            DriveInfoMapHolder.DriveInfoMap.removeCallback(tripId, driverId, EventType.TRIP_END)
            centralDataStore?.let {
                centralDataStore.auxHelper?.removeCallback(tripId, EventType.TRIP_END)
            }
        }
        else if (ACTION_DRIVE_ANALYZED == intent.action) {
            val tripId = intent.getLongExtra(EXTRA_DATA, -1)
            val driverId = intent.getStringExtra(EXTRA_DRIVER_ID)
            val centralDataStore = CentralDataStore.getInstance(driverId)

            DriveInfoMapHolder.DriveInfoMap.removeCallback(tripId, driverId, EventType.TRIP_ANALYZED)
            centralDataStore?.let {
                centralDataStore.auxHelper?.removeCallback(tripId, EventType.TRIP_ANALYZED)
            }
        }
        else if (ACTION_ACCIDENT == intent.action) {
            // AccidentInfo.id is parsed back to the same id broadcastAccident used as the
            // callback key.
            val eventId = SdkUtils.getAccidentInfo(intent).id.toLong()
            CentralDataStore.instance?.auxHelper?.removeCallback(eventId, EventType.ACCIDENT)
        }
    }

    /**
     * Replays every record left in the callback table. It does nothing for a null context or when
     * no receiver is configured.
     */
    override fun broadcastPendingCallbacks(context: Context?) {
        if (context == null || !hasReceiverClass(context)) {
            return
        }

        val gallevo = GallevoImpl.getInstance(context)
        gallevo?.let {
            val callbackStore = gallevo.sessionManager.auxHelper
            // Load every persisted callback from the callback table
            val pendingCallbacks: Collection<TimedEvent> = if (!callbackStore.db.isOpen) {
                emptyList()
            }
            else {
                val cursor = callbackStore.db.rawQuery(callbackStore.selectAllSql, null)
                var callbacks: Collection<TimedEvent> = emptyList()
                if (cursor.moveToFirst()) {
                    val list = ArrayList<TimedEvent>()
                    do {
                        val timestamp = cursor.getLong(cursor.getColumnIndex(callbackStore.timestampColumn))
                        val callbackType = cursor.getString(cursor.getColumnIndex(callbackStore.typeColumn))
                        val data = cursor.getString(cursor.getColumnIndex(callbackStore.dataColumn))
                        // EventType.valueOf throws IllegalArgumentException if a stored type
                        // string names no constant.
                        list.add(TimedEvent(timestamp, data, EventType.valueOf(callbackType)))
                    } while (cursor.moveToNext())
                    callbacks = list
                }
                cursor.close()
                callbacks
            }
            // Sorts by timestamp, then by EventType declaration order. For example, records (2000,
            // ACCIDENT) and (1000, TRIP_END) are replayed TRIP_END first. Two records with the
            // same timestamp follow enum order.
            val comparator = compareBy<TimedEvent>({ it.timestamp }, { it.type })
            val orderedCallbacks = pendingCallbacks.sortedWith(comparator)

            for (callback in orderedCallbacks) {
                logMessage("broadcastPendingCallbacks",
                           "broadcasting pending callback: " +
                           "Type: ${callback.type}, id: ${callback.timestamp}")
                var intent: Intent? = null
                when (callback.type) {
                    // Rebuilds DriveStartInfo from the stored PartialTrip and, if a gps_timestamp
                    // was saved, the matching GPS point. If the PartialTrip is not found, intent
                    // stays null and the record is logged and skipped. The start record is not
                    // saved again here.
                    EventType.TRIP_START -> {
                        val id = callback.timestamp
                        val data = JSONObject(callback.data)

                        val trip = GallevoImpl.getInstance(context)!!.sessionManager
                                .getDataPoint(PartialTrip::class.java, id)
                        var startLocation: GPS? = null
                        trip?.let {
                            if (data.has(gpsTimestampKey)) {
                                val gpsTimestamp = data.getString(gpsTimestampKey)
                                startLocation = GallevoImpl.getInstance(context)!!.sessionManager
                                        .getDataPoint(GPS::class.java, gpsTimestamp.toLong())
                            }
                            val driveStartInfo = buildDriveStartInfo(trip, startLocation)

                            intent = Intent(ACTION_DRIVE_START)
                            intent?.putExtra(EXTRA_DATA, driveStartInfo)
                        }
                    }
                    // Hands off to broadcastDriveEnd, which checks the drive info again and saves
                    // the record again. The continue skips the shared send below. data.getString
                    // throws JSONException if driver_id is missing.
                    EventType.TRIP_END -> {
                        val id = callback.timestamp
                        val data = JSONObject(callback.data)
                        val driverId = data.getString(driverIdKey)
                        broadcastDriveEnd(context, id, driverId)
                        continue
                    }
                    EventType.TRIP_ANALYZED -> {
                        val id = callback.timestamp
                        val data = JSONObject(callback.data)
                        val driverId = data.getString(driverIdKey)
                        broadcastDriveAnalyzed(context, id, driverId)
                        continue
                    }
                    // The callback key is the accident id, but the Event is looked up by the
                    // stored accident timestamp. The stored session id is copied back into the
                    // report's details.
                    EventType.ACCIDENT -> {
                        val data = JSONObject(callback.data)
                        val id = callback.timestamp
                        val accidentTimestamp = data.getString(accidentTimestampKey).toLong()
                        val event = GallevoImpl.getInstance(context)!!.sessionManager
                                .getDataPoint(Event::class.java, accidentTimestamp)
                        var accidentReport: AccidentInfo? = null
                        event?.let {
                            accidentReport = CollisionEventHandler.buildAccidentReport(context,
                                                                                       event, id)
                            if (data.has(accidentSessionIdKey)) {
                                accidentReport?.details = data.getString(accidentSessionIdKey)
                            }
                        }
                        accidentReport?.run {
                            intent = Intent(ACTION_ACCIDENT)
                            intent?.putExtra(EXTRA_DATA, this)
                        }
                    }
                    else -> continue
                }

                // Only the TRIP_START and ACCIDENT branches reach this point, and intent is null
                // when their data point lookup finds nothing.
                if (intent == null) {
                    logMessage("broadcastPendingCallbacks",
                               "failed to build intent, skipping broadcast")
                }
                else {
                    sendToReceiver(context, intent)
                }
            }
        }
    }

    /**
     * Stores the accident timestamp and details under the accident id, then broadcasts even if
     * auxHelper could not be reached. accidentInfo.id must parse as a Long, or toLong throws
     * NumberFormatException.
     */
    override fun broadcastAccident(context: Context, accidentInfo: AccidentInfo) {
        if (!hasReceiverClass(context)) return

        // Persist the callback
        GallevoImpl.getInstance(context)?.sessionManager?.auxHelper?.let {
            val eventId = accidentInfo.id.toLong()
            val data = JSONObject()
            data.put(accidentTimestampKey, accidentInfo.timestampMillis)
            data.put(accidentSessionIdKey, accidentInfo.details)

            it.saveCallback(TimedEvent(eventId, data.toString(), EventType.ACCIDENT))
        }

        val broadcastIntent = Intent(ACTION_ACCIDENT)
        broadcastIntent.putExtra(EXTRA_DATA, accidentInfo)
        sendToReceiver(context, broadcastIntent)
    }

    /**
     * No record is stored for a resume, so it is never replayed. The trip timestamp gives the id
     * and creation time, and the interruption event gives the start and end times. insurancePeriod
     * is mapped by enum name, and ScorePeriod.valueOf throws if no constant has that name.
     */
    override fun broadcastDriveResume(context: Context, interruptedTrip: Trip, interruptionEvent: Event) {
        if (!hasReceiverClass(context)) return

        val resumedDriveSummary = DriveSummary()
        resumedDriveSummary.driveId = interruptedTrip.timestamp.toString()
        resumedDriveSummary.createdAtMillis = interruptedTrip.timestamp
        resumedDriveSummary.tag = SdkUtils.emptyToNull(interruptedTrip.trackingId)
        resumedDriveSummary.note = SdkUtils.emptyToNull(interruptedTrip.sessionId)
        resumedDriveSummary.startTimeMillis = interruptionEvent.timestamp
        resumedDriveSummary.endTimeMillis = interruptionEvent.timestampEnd
        resumedDriveSummary.insurancePeriod = interruptedTrip.insurancePeriod?.let { ScorePeriod.valueOf(it.name) }

        val intent = Intent(ACTION_DRIVE_RESUME)
        intent.putExtra(EXTRA_DATA, resumedDriveSummary)
        sendToReceiver(context, intent)
    }

    /**
     * The stored data holds only the start GPS timestamp, with no driver id. Replay uses that
     * timestamp to look the GPS point up again.
     */
    override fun broadcastDriveStart(context: Context, trip: Trip, startLocation: GPS?) {
        if (!hasReceiverClass(context)) return

        GallevoImpl.getInstance(context)?.sessionManager?.auxHelper?.run {
            val timedEvent = TimedEvent(trip.timestamp,
                                        buildTripData(null, startLocation),
                                        EventType.TRIP_START)
            saveCallback(timedEvent)
        }

        val driveStartInfo = buildDriveStartInfo(trip, startLocation)
        val intent = Intent(ACTION_DRIVE_START)
        intent.putExtra(EXTRA_DATA, driveStartInfo)
        sendToReceiver(context, intent)
    }

    /**
     * EXTRA_DATA carries isMinimalWakeups and EXTRA_WARNING carries isOptimalSettings. No record
     * is stored.
     */
    override fun broadcastSettings(context: Context, isMinimalWakeups: Boolean, isOptimalSettings: Boolean) {
        if (!hasReceiverClass(context)) return

        val intent = Intent(ACTION_SETTINGS)
        intent.putExtra(EXTRA_DATA, isMinimalWakeups)
        intent.putExtra(EXTRA_WARNING, isOptimalSettings)
        sendToReceiver(context, intent)
    }

    fun logMessage(logType: String, message: String) {
        SdkUtils.logMessage("SdkCallbackManager", logType, Log.DEBUG, message)
    }

    /**
     * Every broadcast method calls this first, so with no receiver class configured nothing is
     * saved or sent.
     */
    fun hasReceiverClass(context: Context): Boolean {
        val sdkPreferences = SdkPreferences.getInstance(context)
        return sdkPreferences.getAppIntentService() != null
    }

    /**
     * driveId is the trip timestamp as text, for example 1000 becomes "1000", which handleIntent
     * parses back to the key. Empty tracking and session ids become null through emptyToNull. The
     * start location uses the smoothed coordinates when a GPS point is given.
     */
    fun buildDriveStartInfo(trip: Trip, startLocation: GPS?): DriveStartInfo {
        val driveStartInfo = DriveStartInfo()
        driveStartInfo.driveId = trip.timestamp.toString()
        driveStartInfo.startTimeMillis = trip.timestamp
        driveStartInfo.trackingId = SdkUtils.emptyToNull(trip.trackingId)
        driveStartInfo.sessionId = SdkUtils.emptyToNull(trip.sessionId)
        driveStartInfo.insurancePeriod = trip.insurancePeriod?.let { ScorePeriod.valueOf(it.name) }
        startLocation?.run {
            driveStartInfo.startLocation =
                    GeoLocation(startLocation!!.smoothedLatitude, startLocation.smoothedLongitude)
        }
        return driveStartInfo
    }

    /**
     * For example, driverId "d1" with no GPS gives {"driver_id":"d1"}. When both are null it gives
     * "{}".
     */
    fun buildTripData(driverId: String?, startLocation: GPS?): String {
        val data = JSONObject()
        driverId?.let {
            data.put(driverIdKey, driverId)
        }
        startLocation?.let {
            data.put(gpsTimestampKey, startLocation.timestamp)
        }

        return data.toString()
    }

    /**
     * Sends an explicit broadcast by setting the configured receiver class on the intent. A null
     * intent or no configured receiver sends nothing.
     */
    fun sendToReceiver(context: Context, intent: Intent?) {
        intent?.let { intent ->
            val receiver = SdkPreferences.getInstance(context).getAppIntentService()
            receiver?.let {
                intent.setClass(context, receiver)
                context.sendBroadcast(intent)
            }
        }
    }

    /**
     * Action strings and extra keys shared with the receiving app; handleIntent matches on these
     * same actions to remove stored records.
     */
    companion object {
        // constants
        val ACTION_DRIVE_START = "com.gallevo.sdk.drive_start"
        val ACTION_DRIVE_END = "com.gallevo.sdk.drive_end"
        val ACTION_DRIVE_ANALYZED = "com.gallevo.sdk.drive_analyzed"
        val ACTION_ACCIDENT = "com.gallevo.sdk.accident"
        val ACTION_DRIVE_RESUME = "com.gallevo.sdk.drive_resume"
        val ACTION_SETTINGS = "com.gallevo.sdk.settings"
        val EXTRA_DATA = "data"
        val EXTRA_DRIVER_ID = "driver_id"
        val EXTRA_WARNING = "warning"
    }
}
