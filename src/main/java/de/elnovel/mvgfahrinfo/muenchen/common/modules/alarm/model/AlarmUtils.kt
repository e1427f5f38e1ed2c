/*
 * Turns a planned trip connection into a reminder alarm for its first ride. alarmsFromConnection
 * walks the connection parts and remembers a footway that comes before the first vehicle. It then
 * hands that vehicle part to buildMessage for the notification text and to calculateAlarmTrigger
 * for the firing time, which is on the SystemClock.elapsedRealtime base. The lead time is read
 * once per call from AppPreferences through retrieveConfiguredAlarmMinutes.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.alarm.model

import android.content.Context
import android.os.SystemClock
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import de.elnovel.mvgfahrinfo.muenchen.trip.model.ConnectionPart
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AlarmUtils {
    /**
     * Formats the ride's departure as 24-hour hours and minutes in the default time zone for the
     * message text.
     */
    private val TIME_FORMAT = SimpleDateFormat("HH:mm")

    /**
     * Returns at most one alarm, for the first non-footway part; the list is empty when every part
     * is a footway, and a null part list throws.
     */
    fun alarmsFromConnection(connection: Connection, context: Context): ArrayList<Alarm> {
        val alarms = ArrayList<Alarm>()
        val alarmMinutesBefore = AlarmUtils.retrieveConfiguredAlarmMinutes(context)
        var firstWalkDuration: ConnectionPart? = null

        for (connectionPart in connection.connectionPartList!!) {
            if (connectionPart.connectionPartType == ConnectionPart.ConnectionPartType.FOOTWAY) {
                // When several footways come before the first ride, the last one wins.
                firstWalkDuration = connectionPart
            } else {
                val alarm = Alarm()
                alarm.id = calculateAlarmId(connectionPart)
                val product = TransportType.findByProduct(connectionPart.product)
                var departureTime = connectionPart.realtimeDeparture
                var alarmMinutes = alarmMinutesBefore
                // With a walk first, the alarm is timed from the walk start and the message
                // minutes include the walk, truncated to whole minutes. Example: a 13.9 minute
                // walk and a lead time of 5 give 18 minutes in the message.
                if (firstWalkDuration != null) {
                    departureTime = firstWalkDuration.realtimeDeparture
                    alarmMinutes += ((firstWalkDuration.realtimeArrival!!.time - firstWalkDuration.realtimeDeparture!!.time) / 60000).toInt()
                }
                alarm.message = buildMessage(
                    connectionPart.from,
                    firstWalkDuration != null,
                    product,
                    connectionPart.isSev,
                    if (product == TransportType.ZUG) connectionPart.trainType else connectionPart.label,
                    if (product == TransportType.ZUG) connectionPart.label else null,
                    connectionPart.destination,
                    connectionPart.realtimeDeparture,
                    alarmMinutes,
                    alarmMinutesBefore,
                    context
                )
                alarm.eventTime = departureTime
                // Only the configured lead time is subtracted here, because using the walk start
                // as the event time already accounts for the walk.
                alarm.alarmTriggerInMillis = calculateAlarmTrigger(departureTime!!, alarmMinutesBefore)
                alarms.add(alarm)
                // Stopping after the first ride means later legs of the trip get no alarm.
                break
            }
        }
        return alarms
    }

    /**
     * Builds the text from the alarmMessage resource and appends the footway text only when a walk
     * precedes the ride; a null departure time or station throws.
     */
    private fun buildMessage(
        departureStation: Location?,
        isFootway: Boolean,
        transportType: TransportType?,
        isSEV: Boolean,
        servingLineName: String?,
        additionalInfo: String?,
        destination: String?,
        departureTime: Date?,
        minutesAlarm: Int,
        footwayMinutesAlarm: Int,
        context: Context
    ): String {
        var lineName = servingLineName
        if (transportType == TransportType.BUS) {
            lineName = if (isSEV) {
                context.getString(R.string.replacementBusLine, lineName)
            } else if (lineName != null && lineName.lowercase(Locale.getDefault()).contains("lufthansa")) {
                // Lufthansa buses are shown without a line label
                ""
            } else {
                context.getString(R.string.busLine, lineName)
            }
        } else if (transportType == TransportType.TRAM) {
            lineName = context.getString(R.string.tramLine, lineName)
        } else if (transportType == TransportType.U_BAHN) {
            lineName = if (lineName == null) {
                context.getString(R.string.subway)
            } else {
                context.getString(R.string.subwayLine, lineName)
            }
        } else if (transportType == TransportType.S_BAHN) {
            lineName = context.getString(R.string.suburbanTrainLine, lineName)
        } else if (transportType == TransportType.ZUG) {
            // Trains show the train type and then the label; a null label leaves a trailing space.
            lineName = "$lineName ${additionalInfo?.trim() ?: ""}"
        }
        val footwayInfo = if (isFootway) " " + context.getString(R.string.alarmFootwayInfo, footwayMinutesAlarm) else ""
        return context.getString(
            R.string.alarmMessage,
            lineName,
            destination,
            minutesAlarm,
            TIME_FORMAT.format(departureTime!!.time),
            departureStation!!.name
        ) + footwayInfo
    }

    /**
     * The receiver uses this id as both the notification id and the PendingIntent request code, so
     * two alarms with the same uniqueId replace each other.
     */
    private fun calculateAlarmId(connectionPart: ConnectionPart) : Int {
        return connectionPart.uniqueId()
    }

    /**
     * Delay example: event at 10:30, now 10:00, 5 minutes in advance gives 1,500,000 ms. A
     * negative result is clamped to 0, so an alarm whose time has passed fires at once.
     */
    private fun calculateAlarmTrigger(timeOfEvent: Date, minutesInAdvance: Int) : Long {
        var alarmTrigger = timeOfEvent.time - Date().time - minutesInAdvance * 60000
        if (alarmTrigger < 0) {
            alarmTrigger = 0
        }
        // Adding the delay to elapsedRealtime matches the ELAPSED_REALTIME_WAKEUP type the
        // receiver schedules with, so changes to the wall clock do not shift the alarm.
        return SystemClock.elapsedRealtime() + alarmTrigger
    }

    private fun retrieveConfiguredAlarmMinutes(context: Context) : Int {
        return AppPreferences.getAlarmInMinutes(context)
    }
}
