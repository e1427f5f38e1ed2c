/*
 * Registers this device's push token with the push backend and removes it again.
 * sendRegistrationToServer turns the stored push settings and the favorite lines into one
 * DeviceRegistration, whose channels are the favorites and whose schedules are the configured time
 * windows, and posts it through RegistrationClient. deleteRegistration deletes by application name
 * and token. Both return without doing anything when there is no token. A ResponseException is
 * only logged, so callers get no sign that the request failed.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.push

import android.content.Context
import android.os.Build

import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackendRestClientFactory
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.messages.push.model.PushSettings
import de.elnovel.mvgfahrplan.webservices.client.RegistrationClient
import de.elnovel.mvgfahrplan.webservices.client.ResponseException
import de.elnovel.mvgfahrplan.webservices.dto.push.Application
import de.elnovel.mvgfahrplan.webservices.dto.push.Channel
import de.elnovel.mvgfahrplan.webservices.dto.push.ChannelSubscription
import de.elnovel.mvgfahrplan.webservices.dto.push.DeviceRegistration
import de.elnovel.mvgfahrplan.webservices.dto.push.OperatingSystem
import de.elnovel.mvgfahrplan.webservices.dto.push.Schedule

import java.util.TimeZone

import timber.log.Timber

class PushNotificationBackendCommunication(val context: Context) {
    /**
     * The client is built once per instance from the shared Config.
     */
    private val registrationClient: RegistrationClient = BackendRestClientFactory.create(
        RegistrationClient::class.java,
        Config.getInstance()
    )

    public fun sendRegistrationToServer(pushSettings: PushSettings) {
        // Without a token from the push service, there is nothing to register the device under.
        if (pushSettings.token.isEmpty()) {
            return
        }
        val deviceRegistration = DeviceRegistration()
        val application = Application()
        application.name = "Fahrinfo"

        // line favorites
        val favorites = PreferencesRepository.getLineFavorites(context)
        val subscription = ChannelSubscription()
        // Both lists are created here because the channels and schedules are added to them below.
        subscription.channels = mutableListOf()
        subscription.schedules = mutableListOf()
        val all = favorites.all
        // A missing favorites set leaves the channel list empty, so the device is registered with
        // schedules only.
        if (all != null) {
            for (channelName in all) {
                val channel = Channel()
                // Favorites are sent upper-cased as channel names.
                channel.name = channelName.toUpperCase()
                subscription.channels.add(channel)
            }
        }
        // Each time window is copied field by field into the backend's Schedule, keeping its
        // minute values unchanged.
        for (schedule in pushSettings.schedules) {
            val bvSchedule = Schedule()
            bvSchedule.isMonday = schedule.monday
            bvSchedule.isTuesday = schedule.tuesday
            bvSchedule.isWednesday = schedule.wednesday
            bvSchedule.isThursday = schedule.thursday
            bvSchedule.isFriday = schedule.friday
            bvSchedule.isSaturday = schedule.saturday
            bvSchedule.isSunday = schedule.sunday
            bvSchedule.fromMinutes = schedule.fromMinutes
            bvSchedule.untilMinutes = schedule.untilMinutes
            subscription.schedules.add(bvSchedule)
        }

        deviceRegistration.application = application
        // A version string followed by '@' and the device model.
        deviceRegistration.appVersion = "6.1.1_238@" + Build.MODEL
        // All channels and schedules go into a single subscription.
        deviceRegistration.channelSubscriptions = mutableListOf(subscription)
        deviceRegistration.operatingSystem = OperatingSystem.Android
        deviceRegistration.sound = pushSettings.playSound
        deviceRegistration.token = pushSettings.token
        val tz = TimeZone.getDefault()
        // The zone id, e.g. Europe/Berlin, is sent along with the schedules, whose minute values
        // are times of day.
        deviceRegistration.timeZone = tz.id
        try {
            registrationClient.register(deviceRegistration)
        } catch (e: ResponseException) {
            Timber.e(e, "Cannot register for push notifications")
        }
    }

    public fun deleteRegistration(pushSettings: PushSettings) {
        if (pushSettings.token.isEmpty()) {
            return
        }
        try {
            // Uses the same application name as registration, so the entry deleted is the one
            // registered under this token.
            registrationClient.delete("Fahrinfo", pushSettings.token)
        } catch (e: ResponseException) {
            Timber.e(e, "Cannot unregister from push notifications")
        }
    }
}
