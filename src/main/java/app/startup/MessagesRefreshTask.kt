/*
 * Refreshes the line list, then the schedule-change messages, and on success records the time and
 * broadcasts that messages changed. Whatever the outcome, if the weakly held activity is still
 * alive, it then broadcasts a net-plan refresh, loads surroundings plans, updates banners and
 * schedules the half-day refresh with the error flag. Lines are stored first, so the mapper later
 * receives ServiceLocator2.getAlerts() after fetchLines has replaced its contents.
 */
package app.startup

import android.content.Intent
import app.banners.BannerStore
import app.history.ServiceLocator2
import app.lines2.LineFetcher
import app.messagefetch.MessageFetcher
import app.messages.MessageMapper
import app.prefs.AppPreferences
import app.surroundings.SurroundingsPlanController
import app.transit.mapping.LineConverter
import de.elnovel.mvgfahrinfo.muenchen.client.message.dto.MessageTypeDto
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import timber.log.Timber
import java.lang.ref.WeakReference
import java.util.Date
import java.util.LinkedList

/**
 * Refreshes the lines and schedule changes, then the network plans and banners.
 */
internal class MessagesRefreshTask(
    context: BaseFragmentActivity,
) {
    private val activityRef: WeakReference<BaseFragmentActivity> = WeakReference(context)

    private fun fetchLines(): Int {
        val svcClient = LineFetcher()

        try {
            // Set when any fetched line carries the labeling S999.
            var dbbFound = false
            val lines = svcClient.fetchLines()
            val beans = LinkedList<Line>()
            lines.forEach { lineDto ->
                val bean = LineConverter.toLine(lineDto)
                beans.add(bean)
                if ("S999" == bean.labeling) {
                    dbbFound = true
                }
            }
            // When no fetched line is labelled S999, a fixed S999 line is appended, so a
            // successful result always contains one.
            if (!dbbFound) {
                val dbbLine = Line("s", "999", "S999", "dbb")
                beans.add(dbbLine)
            }

            ServiceLocator2.getAlerts().replaceAll(beans)
            // Because of that appended entry, success returns at least 1, and any exception
            // returns -1.
            return beans.size
        } catch (e: Exception) {
            Timber.e(e, "Failed to fetch current messages")
            return -1
        }
    }

    private fun fetchScheduleChanges(): Int {
        val messageFetcher = MessageFetcher()
        try {
            val repositories = ServiceLocator2.getAlerts()
            val messages = messageFetcher.fetch(listOf(MessageTypeDto.SCHEDULE_CHANGE))
            val beans = mutableListOf<Message>()
            // With no messages, an empty list is still passed to store for SCHEDULE_CHANGE and 0
            // is returned. The last-updated time is set only when something arrived.
            if (messages.isNotEmpty()) {
                val activity = activityRef.get()
                if (activity != null && !activity.isFinishing) {
                    AppPreferences.setMessagesLastUpdated(activity, Date())
                }
                messages.forEach { bean ->
                    beans +=
                        MessageMapper.toMessages(
                            messageDto = bean,
                            linesRepository = repositories,
                            nolineIndex = beans.size,
                        )
                }
            }

            ServiceLocator2.getMessages().store(beans, false, Message.MessageType.SCHEDULE_CHANGE)
            return beans.size
        } catch (e: Exception) {
            Timber.e(e, "Failed to fetch current schedule-changes")
            return -1
        }
    }

    private fun sendMessagesUpdated() {
        val activity = activityRef.get()
        if (activity == null || activity.isFinishing) {
            return
        }
        AppPreferences.setScheduleChangesLastUpdateTime(activity, Date())
        val intent = Intent("de.elnovel.mvgfahrinfo.muenchen.messages.MessagesUpdated")
        activity.sendBroadcast(intent)
    }

    fun refreshMessages() {
        var isError = false
        val linesFetched = fetchLines()
        val messagesFetched = fetchScheduleChanges()
        // fetchLines cannot return 0 on success, so in practice this flags a -1 from either fetch.
        if (linesFetched <= 0 || messagesFetched == -1) {
            isError = true
        }
        // messages have been fetched, send update broadcast
        if (!isError) {
            sendMessagesUpdated()
        }

        // The steps below run even after an error, but only while the activity is alive and not
        // finishing.
        val activity = activityRef.get()
        if (activity == null || activity.isFinishing) {
            return
        }

        activity.sendBroadcast(Intent("de.elnovel.mvgfahrinfo.muenchen.messages.NetplansRefreshed"))

        SurroundingsPlanController().load(activity)

        BannerStore().updateBanners(activity)

        activity.scheduleHalfDayRefresh(isError)
    }
}
