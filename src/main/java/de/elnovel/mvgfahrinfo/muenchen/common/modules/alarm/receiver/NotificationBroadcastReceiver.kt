/*
 * Schedules, fires and cancels trip reminder alarms through one broadcast receiver that dispatches
 * on the EXTRA_ACTION string extra. ACTION_ADD_ALARMS registers a one-shot AlarmManager broadcast
 * for each Alarm, each an ACTION_ALERT intent aimed back at this receiver, and records the alarm
 * in the settings store from ServiceLocator2. When such a broadcast fires, ACTION_ALERT posts a
 * notification and a toast, then deletes the stored alarm. Cancelling rebuilds the matching
 * PendingIntent from the stored alarm, so the alarm must still be in the store when it is
 * cancelled, and its id must not change between scheduling and cancelling.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.alarm.receiver

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.widget.Toast
import androidx.core.app.NotificationCompat
import app.helpers.PendingIntentFlags
import app.helpers.ToastFactory
import app.history.ServiceLocator2
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.modules.alarm.model.Alarm
import de.elnovel.mvgfahrinfo.muenchen.trip.TripActivity

class NotificationBroadcastReceiver : BroadcastReceiver() {

    /**
     * Extra keys are prefixed with this interface's class name to keep them apart from other
     * extras; callers reach them through the companion as AlarmIntentKeys.messageKey and so on.
     */
    interface AlarmIntentKeys {
        companion object ExtraKeys {
            val alarmListKey: String = AlarmIntentKeys::class.java.name + ".alarm_list"
            val messageKey: String = AlarmIntentKeys::class.java.name + ".message"
            val idKey: String = AlarmIntentKeys::class.java.name + ".id"
        }
    }

    override fun onReceive(context: Context, receivedIntent: Intent) {
        // Intents without this extra are ignored entirely.
        val action = receivedIntent.getStringExtra(EXTRA_ACTION)
        if (action != null) {
            when (action) {
                ACTION_ALERT -> {
                    val message = receivedIntent.extras!!.getString(AlarmIntentKeys.messageKey)
                    // getInt yields 0 when the id is missing.
                    val id = receivedIntent.extras!!.getInt(AlarmIntentKeys.idKey)
                    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    val channelId = CHANNEL_ID_ALARMS
                    // Creating the channel on every alert is harmless, because creating an
                    // existing channel id again does not make a second channel.
                    val channel = NotificationChannel(channelId, context.getString(R.string.alarmChannelName), NotificationManager.IMPORTANCE_HIGH)
                    notificationManager.createNotificationChannel(channel)
                    val notificationBuilder = NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.drawable.notificationIcon)
                        .setContentTitle(context.resources.getString(R.string.notificationTitle))
                        .setContentText(message)
                        .setStyle(
                            NotificationCompat.BigTextStyle()
                                .bigText(message)
                        )
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

                    // Open TripActivity on Tap
                    val intentOnTap = Intent(context, TripActivity::class.java)
                    // Request code 0 with FLAG_UPDATE_CURRENT means all alert notifications share
                    // one tap intent to TripActivity.
                    val pendingActivityTap = PendingIntent.getActivity(
                        context, 0, intentOnTap,
                        PendingIntentFlags.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                    )
                    notificationBuilder.setContentIntent(pendingActivityTap)
                    // Because the alarm id is also the notification id, a repeated alert for the
                    // same id replaces the earlier notification.
                    notificationManager.notify(id, notificationBuilder.build())

                    // Show toast to signal that the alarm was triggered
                    ToastFactory.makeToast(context, message ?: "", Toast.LENGTH_LONG).show()

                    // Remove the alarm from the stored alarms
                    ServiceLocator2.getSettings().delete(id)

                    // Broadcast that the alarms changed
                    val intentOnReceive = Intent(context, NotificationBroadcastReceiver::class.java)
                    intentOnReceive.putExtra(EXTRA_ACTION, ACTION_ALARM_CHANGED)
                    context.sendBroadcast(intentOnReceive)
                }

                ACTION_ADD_ALARMS -> {
                    // Schedule alarmList
                    val alarmList = receivedIntent.extras!!.getParcelableArrayList<Alarm>(AlarmIntentKeys.alarmListKey)
                    if (alarmList != null) {
                        for (alarm in alarmList) {
                            val alarmIntent = Intent(context, NotificationBroadcastReceiver::class.java)
                            alarmIntent.putExtra(EXTRA_ACTION, ACTION_ALERT)
                            alarmIntent.putExtra(AlarmIntentKeys.messageKey, alarm.message)
                            alarmIntent.putExtra(AlarmIntentKeys.idKey, alarm.id)
                            // PendingIntent matching ignores extras, so the alarm id used as
                            // request code is what keeps each alarm's intent distinct and lets
                            // cancelPendingIntent find it later. FLAG_ONE_SHOT lets it fire only
                            // once.
                            val pendingIntent = PendingIntent.getBroadcast(
                                context, alarm.id!!, alarmIntent,
                                PendingIntentFlags.addImmutableFlag(PendingIntent.FLAG_ONE_SHOT))
                            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                            // alarmTriggerInMillis is on the elapsedRealtime base set by
                            // AlarmUtils. set() is inexact, so the system may deliver the alert
                            // somewhat late.
                            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.alarmTriggerInMillis, pendingIntent)

                            // Store this alarm
                            ServiceLocator2.getSettings().insert(alarm)
                        }
                    }
                }

                ACTION_CANCEL_ALARMS -> {
                    // Remove alarmList
                    val alarmList = receivedIntent.extras!!.getParcelableArrayList<Alarm>(AlarmIntentKeys.alarmListKey)
                    if (alarmList != null) {
                        for (alarm in alarmList) {
                            // Cancelling has to come before the delete, because cancelAlarm looks
                            // the alarm up in the store; an id that is not stored cancels nothing.
                            cancelAlarm(context, alarm.id!!)
                            // Remove the alarm from the stored alarms
                            ServiceLocator2.getSettings().delete(alarm.id!!)
                        }
                    }
                }

                ACTION_CANCEL_ALL_ALARMS -> {
                    // Remove all alarms
                    cancelAllAlarmIntents(context)
                    ServiceLocator2.getSettings().deleteAll()

                    // Broadcast that the alarms changed
                    val intentOnReceive = Intent(context, NotificationBroadcastReceiver::class.java)
                    intentOnReceive.putExtra(EXTRA_ACTION, ACTION_ALARM_CHANGED)
                    context.sendBroadcast(intentOnReceive)
                }

                else -> {
                }
            }
        }
    }

    /**
     * Rebuilds an intent equal to the scheduled one, with the same component and request code, so
     * getBroadcast returns the existing PendingIntent. It then cancels both that PendingIntent and
     * its AlarmManager entry.
     */
    private fun cancelPendingIntent(context: Context, alarm: Alarm) {
        val alarmIntent = Intent(context, NotificationBroadcastReceiver::class.java)
        alarmIntent.putExtra(EXTRA_ACTION, ACTION_ALERT)
        alarmIntent.putExtra(AlarmIntentKeys.messageKey, alarm.message)
        alarmIntent.putExtra(AlarmIntentKeys.idKey, alarm.id)
        val pendingIntent = PendingIntent.getBroadcast(context, alarm.id!!, alarmIntent,
                PendingIntentFlags.addImmutableFlag(PendingIntent.FLAG_ONE_SHOT))
        if (pendingIntent != null) {
            pendingIntent.cancel()
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(pendingIntent)
        }
    }

    // cancel all remaining alarms
    private fun cancelAllAlarmIntents(context: Context) {
        for (alarm in ServiceLocator2.getSettings().getPendingAlarms()) {
            cancelPendingIntent(context, alarm)
        }
    }

    /**
     * Cancels the scheduled broadcast for one stored alarm but leaves the store untouched. Callers
     * delete the alarm themselves, as ACTION_CANCEL_ALARMS does.
     */
    fun cancelAlarm(context: Context, notificationId: Int) {
        val alarm = ServiceLocator2.getSettings().getAlarm(notificationId)
        if (alarm != null) {
            cancelPendingIntent(context, alarm)
        }
    }

    companion object {
        /**
         * Actions are matched by exact string, so senders must use these constants.
         */
        const val EXTRA_ACTION = "de.elnovel.mvgfahrinfo.muenchen.alarm.Action"
        const val ACTION_ALERT = "de.elnovel.mvgfahrinfo.muenchen.Alert"
        const val ACTION_ADD_ALARMS = "de.elnovel.mvgfahrinfo.muenchen.AddAlarms"
        const val ACTION_CANCEL_ALARMS = "de.elnovel.mvgfahrinfo.muenchen.CancelAlarms"
        const val ACTION_CANCEL_ALL_ALARMS = "de.elnovel.mvgfahrinfo.muenchen.CancelAllAlarms"
        const val ACTION_ALARM_CHANGED = "de.elnovel.mvgfahrinfo.muenchen.AlarmChanged"
        /**
         * Every alert notification is posted under this channel id.
         */
        const val CHANNEL_ID_ALARMS = "de.elnovel.mvgfahrinfo.muenchen.alarms"
    }
}
