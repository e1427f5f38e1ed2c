/*
 * Registers or removes this device with the push-notification web service. register turns the
 * stored line favorites into uppercase channel names and the user's schedules into Schedule
 * objects, wraps both in one ChannelSubscription and sends a DeviceRegistration with token, sound
 * flag, version string and time zone. unregister deletes the registration by application name and
 * token. Both return early when the token is empty, and a ResponseException is only logged, so
 * callers get no signal that a request failed.
 */
package app.push

import android.content.Context
import android.os.Build

import app.helpers.RestClientFactory
import timber.log.Timber
import app.prefs.AppPreferences

import de.elnovel.mvgfahrinfo.muenchen.messages.push.model.PushSettings
import de.elnovel.mvgfahrplan.webservices.client.RegistrationClient
import de.elnovel.mvgfahrplan.webservices.client.ResponseException
import de.elnovel.mvgfahrplan.webservices.dto.push.Application
import de.elnovel.mvgfahrplan.webservices.dto.push.Channel
import de.elnovel.mvgfahrplan.webservices.dto.push.ChannelSubscription
import de.elnovel.mvgfahrplan.webservices.dto.push.DeviceRegistration
import de.elnovel.mvgfahrplan.webservices.dto.push.OperatingSystem
import de.elnovel.mvgfahrplan.webservices.dto.push.Schedule

import java.util.Locale
import java.util.TimeZone

class PushRegistrar(
    private val context: Context
) {

    /**
     * One client per registrar, reused by both register and unregister.
     */
    private val client = RestClientFactory.create(RegistrationClient::class.java)

    fun unregister(pushSettings: PushSettings) {
        if (pushSettings.token.isEmpty()) {
            return
        }

        try {
            // Uses the same application name that register sends, so the service can match the
            // registration by name and token.
            client.delete("Fahrinfo", pushSettings.token)
        } catch (e: ResponseException) {
            Timber.e(e, "Cannot unregister from push notifications")
        }
    }

    fun register(pushSettings: PushSettings) {
        if (pushSettings.token.isEmpty()) {
            return
        }

        val deviceRegistration = DeviceRegistration()
        val application = Application()
        application.name = "Fahrinfo"
        // Favorites are read from preferences on each call, so the registration reflects the
        // favorites at that moment.
        val lineFavorites = AppPreferences.getLineFavorites(context)

        val channelSubscription = ChannelSubscription()
        channelSubscription.channels = mutableListOf<Channel>()
        channelSubscription.schedules = mutableListOf<Schedule>()

        for (favorite in lineFavorites.all) {
            val channel = Channel()
            // The default locale decides the case mapping, e.g. "u6" becomes "U6".
            channel.name = favorite.uppercase(Locale.getDefault())
            channelSubscription.channels.add(channel)
        }

        // Each schedule is copied field by field, with its weekday flags and its minute range left
        // unchanged.
        for (scheduleItem in pushSettings.schedules) {
            val schedule = Schedule()
            schedule.monday = scheduleItem.monday
            schedule.tuesday = scheduleItem.tuesday
            schedule.wednesday = scheduleItem.wednesday
            schedule.thursday = scheduleItem.thursday
            schedule.friday = scheduleItem.friday
            schedule.saturday = scheduleItem.saturday
            schedule.sunday = scheduleItem.sunday
            schedule.fromMinutes = scheduleItem.fromMinutes
            schedule.untilMinutes = scheduleItem.untilMinutes
            channelSubscription.schedules.add(schedule)
        }

        deviceRegistration.application = application
        // Joins a fixed version string and the device model with "@", e.g. "9.26.0_851@Pixel 7".
        deviceRegistration.appVersion = "9.26.0_851@" + Build.MODEL
        deviceRegistration.channelSubscriptions = mutableListOf<ChannelSubscription>(channelSubscription)
        deviceRegistration.operatingSystem = OperatingSystem.Android
        deviceRegistration.sound = pushSettings.playSound
        deviceRegistration.token = pushSettings.token
        // Sends the device's zone id, such as "Europe/Berlin", not an offset.
        deviceRegistration.timeZone = TimeZone.getDefault().id

        try {
            client.register(deviceRegistration)
        } catch (e: ResponseException) {
            Timber.e(e, "Cannot register for push notifications")
        }
    }

}
