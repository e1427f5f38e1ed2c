/*
 * Receives Firebase Cloud Messaging callbacks and turns them into stored token updates and system
 * notifications. A refreshed token is written into the stored push settings first, and only then
 * is PushRegistrar run, and only when push is active. Incoming messages take one of two paths. A
 * data message with title, message and sound keys goes through postDataMessage, which hops to the
 * main thread to show a notification on a sound or silent channel that opens MessagesActivity,
 * plus a toast. Any other message goes to showMtNotification, which shows only the message's
 * notification payload on its own channel and opens the app's launch activity.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import de.elnovel.mobitick.R
import de.elnovel.mvgfahrinfo.muenchen.messages.MessagesActivity

import app.helpers.PendingIntentFlags
import app.helpers.ToastFactory
import timber.log.Timber
import app.push.PushRegistrar
import app.history.ServiceLocator2 as ServiceLocator

class PushNotificationService : FirebaseMessagingService() {

    companion object {}

    override fun onNewToken(token: String) {
        Timber.d("Firebase token refreshed")

        // The settings are read, changed and saved before registering, so PushRegistrar gets an
        // object that already carries the new token.
        val pref = ServiceLocator.getPushMessages()
        val settings = pref.get()

        settings.token = token
        pref.save(settings)

        if (settings.pushActive) {
            PushRegistrar(this).register(settings)
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        Timber.d("Received message: %s", remoteMessage.data.toString())

        // All three keys must be present for the data path. A message with only title and message
        // falls through to showMtNotification, which shows nothing unless the message also has a
        // notification payload.
        if (remoteMessage.data.containsKey("title") && remoteMessage.data.containsKey("message")
                && remoteMessage.data.containsKey("sound")) {
            postDataMessage(remoteMessage)
        } else {
            showMtNotification(remoteMessage)
        }
    }

    /**
     * Shows the notification payload of a message on the MT notification channel.
     */
    private fun showMtNotification(remoteMessage: RemoteMessage) {
        // Pure data messages without a notification block end here without any output.
        val notification = remoteMessage.notification ?: return

        val notificationManager = NotificationManagerCompat.from(applicationContext)
        val name = applicationContext.getString(R.string.mt_notification_channel_name)
        val description = applicationContext.getString(R.string.mt_notification_channel_description)
        val channelId = applicationContext.getString(R.string.mt_default_notification_channel_id)

        val importance = NotificationManager.IMPORTANCE_DEFAULT // makes sound, no heads-up
        val channel = NotificationChannel(channelId, name, importance).apply {
            setDescription(description)
        }
        // The channel is created on every call. Android keeps an existing channel's importance and
        // sound when it is re-created with the same id, so later changes to these values do not
        // reach users who already have the channel.
        notificationManager.createNotificationChannel(channel)

        // Tapping the notification rebuilds the back stack from the launch intent. Request code 0
        // with FLAG_UPDATE_CURRENT reuses one PendingIntent for every MT notification.
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        val stackBuilder = TaskStackBuilder.create(this).apply {
            addNextIntentWithParentStack(intent)
        }
        val pendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val notificationBuilder = NotificationCompat.Builder(applicationContext, channelId)
                .setContentTitle(notification.title)
                .setContentText(notification.body)
                .setSmallIcon(R.drawable.ic_mt_notification)
                .setContentIntent(pendingIntent)

        try {
            // With a fixed id, each new MT notification replaces the previous one instead of
            // stacking. Any exception is logged and not rethrown.
            notificationManager.notify(1337, notificationBuilder.build())
        } catch (e: Exception) {
            Timber.e(e, "error sending mt notification")
        }
    }

    private fun showNotification(title: String, message: String, playSound: Boolean) {
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Android fixes a channel's sound once it is created, so sound and silence need separate
        // channel ids. The sound channel uses high importance; the silent one uses default
        // importance with its sound cleared.
        val notificationChannelId = when (playSound) {
            true -> "de.elnovel.mvgfahrinfo.muenchen.notifications"
            false -> "de.elnovel.mvgfahrinfo.muenchen.notifications.nosound"
        }
        val notificationChannel = NotificationChannel(notificationChannelId,
                applicationContext.getString(R.string.push_notification_channel_name),
                if (playSound) NotificationManager.IMPORTANCE_HIGH else NotificationManager.IMPORTANCE_DEFAULT
        )
        if (!playSound) {
            notificationChannel.setSound(null, null)
        }
        notificationManager.createNotificationChannel(notificationChannel)
        val notificationBuilder = NotificationCompat.Builder(applicationContext, notificationChannelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
        if (playSound) {
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        }

        val intent = Intent(applicationContext, MessagesActivity::class.java)
        // The flags are routed through PendingIntentFlags.addImmutableFlag, and request code 0
        // means each tap target overwrites the previous one.
        val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntentFlags.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT))
        notificationBuilder.setContentIntent(pendingIntent)
        // Id 1 is shared by all data-message notifications, so a new one replaces the last.
        notificationManager.notify(1, notificationBuilder.build())
    }

    private fun postDataMessage(remoteMessage: RemoteMessage) {
        val title = remoteMessage.data["title"]
        val message = remoteMessage.data["message"]
        // String.toBoolean gives true only for "true", in any letter case. For example "1" or
        // "yes" gives false and picks the silent channel.
        val sound = remoteMessage.data["sound"]?.toBoolean() ?: true
        if (title != null && message != null) {
            // FCM calls onMessageReceived on a background thread, and a Toast needs a Looper
            // thread, so both the notification and the toast are posted to the main looper.
            Handler(Looper.getMainLooper()).post {
                showNotification(title, message, sound)
                ToastFactory.makeToast(this, "$title: $message", Toast.LENGTH_LONG).show()
            }
        }
    }

}
