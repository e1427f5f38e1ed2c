/*
 * Downloads one network plan on a low-priority background thread and shows its state in a system
 * notification. download() builds the notification, creating a silent low-importance channel on
 * Android O and later. The thread then marks the plan's download as started, hands a byte-count
 * monitor to NetworkPlansUpdater.updateNetworkPlan, and rewrites the same notification as bytes
 * arrive. When the updater returns or throws, the thread shows a done or failure text, clears the
 * start mark and sends a broadcast with the outcome.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.controller

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import de.elnovel.mvgfahrinfo.muenchen.R
import app.history.ServiceLocator2
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Actions
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker
import de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.model.NetworkPlan
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrplan.webservices.client.BaseRestClient

import java.util.Date

import timber.log.Timber

class NetworkPlansUpdateTask(private val networkPlan: NetworkPlan, private val activity: Activity) {

    companion object Singleton {
        /**
         * 60 × 60 × 1000 = 3,600,000 ms, that is one hour.
         */
        val MAX_ALLOWED_DOWNLOAD_TIME_MS = 60L /*min*/ * 60 /*sec*/ * 1000
        val CHANNEL_ID = "de.elnovel.mvgfahrinfo.muenchen.netplan.downloads"
    }

    fun download() {
        val updater = NetworkPlansUpdater()

        // Derived from the title, so repeated downloads of the same plan reuse and replace one
        // notification entry.
        val notificationID = networkPlan.title.hashCode()

        val languageOptions = PreferencesRepository.getLanguageOptions(activity)
        val language = languageOptions.returnCurrentLanguage()

        val notificationManager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android O on; on older versions NotificationCompat
        // ignores the channel ID. The null sound keeps progress updates silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = activity.getString(R.string.fragment_more__diagrams)
            val notificationChannel = NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW)
            notificationChannel.setSound(null, null)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        val notificationBuilder = NotificationCompat
                .Builder(activity, CHANNEL_ID)
        notificationBuilder.setContentTitle(activity.getString(R.string.netplans_progressbar_downloading) + " " + networkPlan.getTitleWithLocale(language))
                .setContentText(activity.getString(R.string.netplans_progressbar_download_running))
                .setSmallIcon(android.R.drawable.stat_sys_download)

        val downloadThread = object : Thread() {
            override fun run() {

                EventTracker.trackEvent("network_plan_download", "id", networkPlan.planId)

                // Set once the updater returns, so late onBytesReceived calls can no longer
                // overwrite the final notification with a progress bar.
                var finished = false
                notificationBuilder.setProgress(100, 0, false)
                notificationManager.notify(notificationID, notificationBuilder.build())
                // Records the start time for this plan; it is reset to null after the download
                // ends, whether it succeeded or failed.
                ServiceLocator2.getNetworkPlans().setDownloadTaskStarted(networkPlan.planId, Date())
                val monitor = object : BaseRestClient.Monitor {
                    // Last progress value shown. It starts at the smallest positive float, so the
                    // first update appears only once progress reaches 30 or is 0.
                    var lastPercent = Float.MIN_VALUE

                    override fun onResponse(response: String) {

                    }

                    override fun onRequest(method: String, request: String) {

                    }

                    override fun onBytesReceived(bytes: Long) {
                        // Skipped while the expected size is unknown (0), which also avoids
                        // dividing by zero.
                        if (networkPlan.updateablePlanFileSize != 0 && !finished) {
                            // Maps received bytes onto 0–70 of the expected size; for example,
                            // 500,000 of 1,000,000 bytes gives 35.
                            var progress = bytes * 70f / networkPlan.updateablePlanFileSize
                            var max = 100
                            if (progress < 0) {
                                progress = 0f
                            }
                            // Above 80, which is more than about 114 % of the expected size, the
                            // bar switches to indeterminate with max 0 and progress 0.
                            if (progress > 80) {
                                progress = 0f
                                max = 0
                            }
                            // Throttles updates: a value is shown only if it is at least 30 above
                            // the last shown value or is 0. For example, after 35 is shown, the
                            // next value shown must reach 65.
                            if (progress - lastPercent < 30 && progress != 0f) {
                            } else {
                                if (progress != lastPercent) {
                                    lastPercent = progress
                                    notificationBuilder.setProgress(max, progress.toInt(), false)
                                    notificationManager.notify(notificationID, notificationBuilder.build())
                                    Timber.d("progress " + progress + " " + networkPlan.planId)
                                }
                            }
                        }
                    }
                }
                val useTestValues = PreferencesRepository.isUseTestValues(activity)
                var success = false
                try {
                    // Blocks this thread until the plan is fetched and persisted; a thrown
                    // exception counts as failure, just like a false result.
                    success = updater.updateNetworkPlan(networkPlan.planId, monitor, useTestValues)
                } catch (e: Exception) {
                    Timber.e(e, "Cannot download network plan " + networkPlan.planId)
                }

                finished = true
                Timber.d("finished  " + networkPlan.planId)
                // Final state: the done or failure text, the download-done icon, and
                // setProgress(0, 0, false), which removes the bar.
                notificationBuilder.setContentText(activity.getString(if (success) R.string.netplans_progressbar_download_done else R.string.netplans_progressbar_download_failure))
                        .setSmallIcon(android.R.drawable.stat_sys_download_done).setProgress(0, 0, false)
                notificationManager.notify(notificationID, notificationBuilder.build())
                ServiceLocator2.getNetworkPlans().setDownloadTaskStarted(networkPlan.planId, null)
                // Listeners learn the outcome only through these broadcasts; a success also sends
                // CURRENT_MESSAGES_UPDATE.
                if (success) {
                    activity.sendBroadcast(Intent(Actions.Downloads.NETPLAN_DOWNLOADED))
                    activity.sendBroadcast(Intent(Actions.Drawer.CURRENT_MESSAGES_UPDATE))
                } else {
                    activity.sendBroadcast(Intent(Actions.Downloads.NETPLAN_DOWNLOAD_FAILED))
                }
                notificationManager.notify(notificationID, notificationBuilder.build())

            }
        }
        // The thread name carries the plan id, so each download thread can be told apart in logs
        // and thread dumps.
        downloadThread.priority = Thread.MIN_PRIORITY
        downloadThread.name = "Download " + networkPlan.planId
        downloadThread.start()
    }
}
