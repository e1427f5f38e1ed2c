/*
 * Fetches incident messages, maps them into Message models, stores them as the incident set,
 * records the update time and broadcasts the change. The activity is held weakly, and every step
 * that touches it first checks that it still exists and is not finishing. refreshIncidents runs
 * the fetch, sends the full broadcasts only on success, and always asks the activity to schedule
 * its minute task.
 */
package app.startup

import android.content.Intent
import app.history.ServiceLocator2
import timber.log.Timber
import app.messagefetch.MessageFetcher
import app.messages.MessageMapper
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.client.message.dto.MessageTypeDto
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import java.lang.ref.WeakReference
import java.util.Date

/**
 * Fetches the current incidents, stores them and broadcasts the update.
 */
internal class IncidentsRefreshTask(
    context: BaseFragmentActivity,
) {
    private val activityRef: WeakReference<BaseFragmentActivity> =
        WeakReference(context)
    /**
     * Null once the activity is collected or finishing, so preference writes and broadcasts are
     * skipped.
     */
    private val activeActivity: BaseFragmentActivity?
        get() = activityRef.get().takeUnless { it == null || it.isFinishing }

    /**
     * Returns the number of stored incidents, or -1 if fetching, mapping or storing throws.
     * refreshIncidents treats -1 as the only failure signal.
     */
    private fun fetchIncidents(): Int =
        try {
            val messages = MessageFetcher().fetch(listOf(MessageTypeDto.INCIDENT))

            val beans = mutableListOf<Message>()
            // nolineIndex gets the running size of beans, so after two mapped messages the third
            // call receives 2.
            messages.forEach { bean ->
                beans +=
                    MessageMapper.toMessages(
                        messageDto = bean,
                        linesRepository = ServiceLocator2.getAlerts(),
                        nolineIndex = beans.size,
                    )
            }

            ServiceLocator2.getMessages().store(beans, false, Message.MessageType.INCIDENT)
            updateLastIncidentsCheck()
            beans.size
        } catch (e: Exception) {
            Timber.e(e, "Failed to fetch current incidents")
            // Even on failure, the general messages broadcast is sent, while the incidents
            // timestamp and the incidents broadcast are left out.
            sendUpdateBroadcasts(true)
            -1
        }

    private fun updateLastIncidentsCheck() {
        activeActivity?.let { AppPreferences.setMessagesLastUpdated(it, Date()) }
    }

    private fun sendUpdateBroadcasts(updateOnlyNumberOfMessages: Boolean) {
        val activeActivity = activeActivity ?: return
        // Set last incidents update timestamp
        if (!updateOnlyNumberOfMessages) {
            AppPreferences.setIncidentsLastUpdateTime(activeActivity, Date())
        }

        // Broadcast update over all msg types
        activeActivity.sendBroadcast(Intent("de.elnovel.mvgfahrinfo.muenchen.CurrentMessagesUpdate"))

        if (!updateOnlyNumberOfMessages) {
            // Broadcast updated incidents
            activeActivity.sendBroadcast(Intent("de.elnovel.mvgfahrinfo.muenchen.messages.MessagesUpdated"))
        }
    }

    fun refreshIncidents() {
        val activeActivity = activeActivity ?: return
        val messagesFetched = fetchIncidents()
        // Messages have been fetched, send update broadcast
        if (messagesFetched != -1) {
            sendUpdateBroadcasts(false)
        }

        // This runs whether or not the fetch succeeded, on the activity captured before the fetch
        // started.
        activeActivity.scheduleMinuteTask()
    }
}
