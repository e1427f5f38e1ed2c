/*
 * Wraps the platform notification APIs for the library. It creates the default channel, whose id
 * comes from a string resource. Notifications are posted only while they are enabled. When
 * notifications are disabled, permission requests are delegated to an integrator-supplied
 * MobitickPermissionHandler.
 */
package de.elnovel.mobitick.usecase

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickPermissionHandler
import de.elnovel.mobitick.api.MobitickPermissions
import de.elnovel.mobitick.common.ServiceLocator

/**
 * The default permission handler is resolved at construction from the app scope first, then the
 * activity scope. If neither implements MobitickPermissionHandler, construction throws
 * IllegalStateException.
 */
class NotificationUseCase(
    private val context: Context,
    private val notificationManagerCompat: NotificationManagerCompat = NotificationManagerCompat.from(context),
    private val mobitickPermissionHandler: MobitickPermissionHandler = ValviNor.services.let { mobitickServices: ServiceLocator ->
        mobitickServices.integratorAppScope as? MobitickPermissionHandler
            ?: mobitickServices.integratorActivityScope as? MobitickPermissionHandler
            ?: throw IllegalStateException("integrator not found for ${MobitickPermissionHandler::class.java}")
    }
) {
    // Read once on first use, so createDefaultNotificationChannel and callers posting to the
    // channel share the same id.
    val defaultNotificationChannelId: String by lazy {
        context.getString(R.string.mt_default_notification_channel_id)
    }

    fun arePermissionsGranted(): Boolean = notificationManagerCompat.areNotificationsEnabled()

    fun createChannel(channel: NotificationChannel) {
        notificationManagerCompat.createNotificationChannel(channel)
    }

    // Name and description come from string resources, and the importance is fixed at the default
    // level.
    fun createDefaultNotificationChannel() {
        val name = context.getString(R.string.mt_notification_channel_name)
        val description = context.getString(R.string.mt_notification_channel_description)
        val notificationChannel =
            NotificationChannel(
                defaultNotificationChannelId,
                name,
                NotificationManager.IMPORTANCE_DEFAULT
            )
        notificationChannel.description = description
        createChannel(notificationChannel)
    }

    // The lint suppression depends on the enabled check below running before every notify call.
    @SuppressLint("MissingPermission")
    fun notify(id: Int, notification: Notification) {
        when {
            // While notifications are disabled, the notification is silently dropped and no error
            // is reported.
            !arePermissionsGranted() -> return

            else -> notificationManagerCompat.notify(id, notification)
        }
    }

    // The handler is called only when notifications are disabled; otherwise ALLOWED is returned
    // without asking.
    suspend fun requestPermissionsIfNeeded(): MobitickPermissions = when {
        !arePermissionsGranted() -> mobitickPermissionHandler.requestNotificationPermissions()

        else -> MobitickPermissions.ALLOWED
    }
}
