/*
 * Refreshes the line list and the schedule-change messages from the backend on an AsyncTask
 * background thread, then updates network plans, surroundings plans, banners and exits through
 * their controllers. Lines are refreshed first, so converting schedule changes is handed the lines
 * repository that refreshLines has just filled. Both network refreshes run even when the activity
 * is gone. The controller updates, broadcasts and rescheduling need the weakly held activity to
 * still be alive and not finishing.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.tasks

import android.content.Intent
import android.os.AsyncTask

import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.converter.LineConverter
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Actions
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackendRestClientFactory
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.ServingLineEnum
import de.elnovel.mvgfahrinfo.muenchen.common.modules.banners.controller.BannerController
import de.elnovel.mvgfahrinfo.muenchen.common.modules.exits.controller.ExitController
import de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.controller.NetworkPlansController
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.controller.SourroundingsPlansController
import de.elnovel.mvgfahrinfo.muenchen.messages.converter.MessageConverter
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import de.elnovel.mvgfahrplan.webservices.client.DynamicDataClient
import de.elnovel.mvgfahrplan.webservices.client.MessagesClient
import de.elnovel.mvgfahrplan.webservices.client.ResponseException

import java.lang.ref.WeakReference
import java.util.Date
import java.util.LinkedList

import timber.log.Timber

class ScheduleChangesAndNetplansUpdateAsyncTask(context: BaseFragmentActivity) : AsyncTask<String, String, Int>() {

    private val activityReference: WeakReference<BaseFragmentActivity> = WeakReference(context)

    override fun doInBackground(vararg strings: String): Int {

        val lineCount = refreshLines()

        val scheduleChangesCount = refreshScheduleChanges()

        // refreshLines returns -1 on error and otherwise at least 1, because S999 is always added.
        // So noMessages is true exactly when either refresh failed: 12 lines and 0 changes
        // broadcast an update, while -1 lines suppresses it.
        val noMessages = !(lineCount > 0 && scheduleChangesCount != -1)
        if (!noMessages) {
            sendMessageUpdates()
        }

        val context = activityReference.get()
        if (context is BaseFragmentActivity && !context.isFinishing()) {

            NetworkPlansController().getNetworkPlansUpdates(context)
            val intent = Intent(Actions.Downloads.NETPLANS_REFRESHED)
            context.sendBroadcast(intent)

            SourroundingsPlansController().updateSourroundingsPlans(context)

            BannerController().updateBanners(context)

            ExitController().update(context)

            context.rescheduleScheduleChangesRefresh(noMessages)

            return scheduleChangesCount
        }
        // When the activity is gone the result is -1, even if both refreshes succeeded.
        return -1
    }

    fun refreshLines(): Int {

        val dynamicDataClient = BackendRestClientFactory.create(DynamicDataClient::class.java, Config.getInstance())
        dynamicDataClient.userAgent = "MVG Fahrinfo Android 6.1"

        try {
            val lines = LinkedList<Line>()
            var containsS999 = false
            val availableLines = dynamicDataClient.availableLines
            if (availableLines != null) {
                for (lineDto in availableLines) {
                    val line = LineConverter.convert(lineDto)
                    lines.add(line)
                    // A line counts as S999 only when its labeling equals the enum name exactly.
                    if (ServingLineEnum.S999.name == line.labeling) {
                        containsS999 = true
                    }
                }
            }

            // the S999 line is always added if the backend does not deliver it
            if (!containsS999) {
                // The added line takes "s" as the first argument and the enum name minus its first
                // character as the second ("S999" gives "999"). The third argument is the full
                // name "S999".
                lines.add(Line("s", ServingLineEnum.S999.name.substring(1), ServingLineEnum.S999.name))
            }

            val linesService = RepositoryProvider.getLinesRepo()

            // setLines gets the full list, including any added S999 line. It is not reached when
            // the backend call throws ResponseException.
            linesService.setLines(lines)

            return lines.size
        } catch (e: ResponseException) {
            Timber.e(e, "Failed to fetch current messages")
        }

        return -1
    }

    fun refreshScheduleChanges(): Int {

        val messagesClient = BackendRestClientFactory.create(MessagesClient::class.java, Config.getInstance())
        messagesClient.userAgent = "MVG Fahrinfo Android 6.1"

        try {

            val linesRepository = RepositoryProvider.getLinesRepo()

            val systemMessageResult = messagesClient.scheduleChanges()
            val systemMessagesConverted = ArrayList<Message>()
            // A null messages list still reaches setMessages below, as an empty list, and the
            // result is then 0, not -1.
            if (systemMessageResult.messages != null) {
                if (systemMessageResult.status != null) {
                    val context = activityReference.get()
                    if (context is BaseFragmentActivity && !context.isFinishing()) {
                        // The status timestamp is stored only while the activity is alive, but the
                        // messages themselves are stored either way.
                        PreferencesRepository.setMessagesLastUpdated(context, systemMessageResult.status)
                    }
                }
                for (message in systemMessageResult.messages) {
                    // The third argument is the running count of converted messages, 0 for the
                    // first message.
                    systemMessagesConverted.addAll(MessageConverter.convert(message, linesRepository, systemMessagesConverted.size))
                }
            }
            val messagesService = RepositoryProvider.getMessagesRepo()
            messagesService.setMessages(systemMessagesConverted, false, Message.MessageType.SCHEDULE_CHANGES)

            return systemMessagesConverted.size

        } catch (e: ResponseException) {
            Timber.e(e, "Failed to fetch current schedule-changes")
        }

        return -1
    }

    /**
     * Records the current time as the last schedule-changes update and broadcasts
     * MESSAGES_UPDATED, but only while the activity is alive and not finishing.
     */
    private fun sendMessageUpdates() {

        val context = activityReference.get()
        if (context is BaseFragmentActivity && !context.isFinishing()) {
            PreferencesRepository.commitCurrentScheduleChangesLastUpdate(context, Date())

            val intent = Intent(Actions.Messages.MESSAGES_UPDATED)
            context.sendBroadcast(intent)
        }
    }

}
