/*
 * Posts a local reminder for an abo ticket that is close to its validity end, and maintains the
 * user's abo notification setting. execute runs only when hasAbo and aboNotification are set. It
 * picks a ticket whose validity ends inside a randomly drawn minute window, posts a notification
 * opening the url unless remote config enables push, and then records the ticket and draws a new
 * window. onChangeSetting stores the switch, asks for permission on the main thread, and
 * unregisters the device when the setting ends up off after having been on.
 */
package de.elnovel.mobitick.usecase

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.app.NotificationCompat

import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickPermissions
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.model.Ticket

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import io.reactivex.rxjava3.core.Observable


class AboNotificationUseCase(
    private val context: Context,
    private val aboPropertiesUseCase: AboPropertiesUseCase = AboPropertiesUseCase(),
    private val loadTicketsUseCase: LoadTicketsUseCase = LoadTicketsUseCase(),
    private val notificationUseCase: NotificationUseCase = NotificationUseCase(context),
    private val remoteConfigUseCase: RemoteConfigUseCase = RemoteConfigUseCase(),
    private val updateMessagingUseCase: UpdateMessagingUseCase = UpdateMessagingUseCase(),
    private val backendService: BackendService = ValviNor.services.backendService,
) {

    private fun initRandomNotificationHour() {
        // A stored window of zero triggers a first draw, so the ticket filter never compares
        // against a zero-minute window once execute has run.
        if (aboPropertiesUseCase.aboNotifyMinutesBeforeValidityEnd == 0) {
            refreshRandomNotificationHour()
        }
    }

    /**
     * Sorting descending and taking the first match yields the latest-ending qualifying ticket.
     * With a window of 960 minutes (57,600,000 ms), a ticket ending in 10 hours qualifies and one
     * ending in 20 hours does not. Tickets already past validityEnd also pass, and the last
     * notified uuid is excluded.
     */
    private fun loadLatestAboTicket() = loadTicketsUseCase
        .activeObservable()
        .map {
            LatestAboTicket(
                it
                    .filter { ticket -> ticket.isAbo && ticket.payload != null }
                    .sortedByDescending { it.payload!!.validityEnd }
                    .filter { it.payload!!.validityEnd < ValviNor.now() + aboPropertiesUseCase.aboNotifyMinutesBeforeValidityEnd * 60 * 1000 }
                    .filter { aboPropertiesUseCase.aboLastNotifiedTicket != it.ticketUuid }
                    .firstOrNull()
            )
        }
        .filter { it.ticket != null }
        .map { it.ticket!! }

    private fun markAsNotified(ticket: Ticket) {
        // Remembering the uuid stops the same ticket from being picked again, and redrawing varies
        // the window for the next ticket.
        aboPropertiesUseCase.aboLastNotifiedTicket = ticket.ticketUuid
        refreshRandomNotificationHour()
    }

    private fun refreshRandomNotificationHour() {
        // random offset between 16 and 28 hours, in minutes
        aboPropertiesUseCase.aboNotifyMinutesBeforeValidityEnd = (960..1680).random()
    }

    private fun showNotification(
        url: String,
        context: Context,
        ticket: Ticket
    ) {
        val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val pendingIntent =
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        NotificationCompat
            .Builder(context, notificationUseCase.defaultNotificationChannelId)
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.abo_notification_small_icon)
            .setContentTitle(context.getString(R.string.mt_notification_abo_title))
            .setContentText(context.getString(R.string.mt_notification_abo_content))
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(context.getString(R.string.mt_notification_abo_content))
            )
            .build()
            .apply {
                // The notification id comes from ticket.id, which must be non-null. Posting again
                // with the same id replaces the earlier notification for that ticket.
                notificationUseCase.notify(ticket.id!!.toInt(), this)
            }
    }

    private suspend fun unregisterDeviceOnlyIfUserDisabledSetting(
        oldValue: Boolean,
        enabled: Boolean
    ) {
        // Unregisters only on a true-to-false transition; calls that keep the setting off or turn
        // it on do nothing here.
        if (oldValue && !enabled) {
            backendService.unregisterDevice()
        }
    }

    fun getEnabled(): Boolean {
        val userSwitchEnabled = aboPropertiesUseCase.aboNotification
        val permissionsEnabled = notificationUseCase.arePermissionsGranted()
        return userSwitchEnabled && permissionsEnabled
    }

    suspend fun onChangeSetting(enabled: Boolean) =
        withContext(Dispatchers.IO) {
            // The requested value is written before the permission prompt suspends. The check
            // below then lets a newer call to this method take precedence.
            val oldValue = aboPropertiesUseCase.aboNotification
            aboPropertiesUseCase.aboNotification = enabled
            var permissionsGranted = false
            if (enabled) {
                permissionsGranted = when (requestPermissionsIfNeeded()) {
                    MobitickPermissions.ALLOWED -> true
                    else -> false
                }
            }
            // skip if the setting was changed again meanwhile
            if (aboPropertiesUseCase.aboNotification == enabled) {
                // The final value is the permission result. For example, enabling with DENIED
                // stores false and, if it was previously true, unregisters the device.
                aboPropertiesUseCase.aboNotification = permissionsGranted
                unregisterDeviceOnlyIfUserDisabledSetting(
                    oldValue,
                    permissionsGranted
                )
                updateMessagingUseCase.update(context)
            }
        }

    suspend fun requestPermissionsIfNeeded(): MobitickPermissions {
        // onChangeSetting runs on IO, so the permission request is switched to the main dispatcher
        // here.
        return withContext(Dispatchers.Main) {
            notificationUseCase.requestPermissionsIfNeeded()
        }
    }

    /**
     * hasAbo is read when execute is called, not at subscription. The stream completes empty when
     * there is no abo, the setting is off, or no ticket qualifies.
     */
    fun execute(url: String): Observable<Ticket> = Observable
        .just(aboPropertiesUseCase.hasAbo)
        .doOnNext { initRandomNotificationHour() }
        .filter { it }
        .filter { aboPropertiesUseCase.aboNotification }
        .flatMap { loadLatestAboTicket() }
        .doOnNext {
            // When push is enabled, no local notification is posted, but the ticket is still
            // marked so it is not picked again.
            if (!remoteConfigUseCase.isPushNotificationEnabled()) {
                notificationUseCase.createDefaultNotificationChannel()
                showNotification(
                    url = url,
                    context = context,
                    ticket = it
                )
            }
            markAsNotified(it)
        }

    /**
     * The wrapper carries a possibly missing ticket through map, because RxJava 3 does not allow
     * null items.
     */
    private class LatestAboTicket(
        var ticket: Ticket?
    )
}

private const val NOTIFY_HOURS_BEFORE_MIN = 16

private const val NOTIFY_HOURS_BEFORE_MAX = 28
