/*
 * Refreshes the locally stored incident messages from the backend on an AsyncTask background
 * thread, then notifies the UI by broadcast. doInBackground does nothing and returns -1 when the
 * activity is gone or finishing. Otherwise refreshIncidents prunes local incidents the server no
 * longer lists, fetches and stores the current ones, and yields their count, or -1 on a backend
 * error. The activity is held only weakly, so each step that needs it fetches it again and skips
 * its work if the activity has been collected or is finishing.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.tasks

import android.content.Intent
import android.os.AsyncTask

import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Actions
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackendRestClientFactory
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.controller.TicketListUpdater
import de.elnovel.mvgfahrinfo.muenchen.messages.converter.MessageConverter
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import de.elnovel.mvgfahrplan.webservices.client.MessagesClient
import de.elnovel.mvgfahrplan.webservices.client.ResponseException

import java.lang.ref.WeakReference
import java.util.Date

import timber.log.Timber

class IncidentsUpdateAsyncTask(context: BaseFragmentActivity) : AsyncTask<String, String, Int>() {

    private val activityReference: WeakReference<BaseFragmentActivity> = WeakReference(context)

    override fun doInBackground(vararg strings: String): Int {

        val context = activityReference.get()

        if (context is BaseFragmentActivity && !context.isFinishing()) {
            val messageAmount = refreshIncidents()

            // On failure refreshIncidents has already sent the count-only broadcast. Here only a
            // successful refresh sends the full update, even when it returns 0 messages.
            if (messageAmount != -1) {
                sendMessageUpdates(false)
            }

            // Rescheduling and the ticket list update run whether or not the refresh succeeded.
            context.rescheduleIncidentsRefresh()

            val ticketListUpdater = TicketListUpdater()
            ticketListUpdater.updateTicketlist()

            return messageAmount
        }
        return -1
    }

    fun refreshIncidents(): Int {

        val messagesClient = BackendRestClientFactory.create(MessagesClient::class.java, Config.getInstance())
        messagesClient.userAgent = "MVG Fahrinfo Android 6.1"

        val messagesRepository = RepositoryProvider.getMessagesRepo()

        val incidentsList = ArrayList<Message>()
        val incidentIds = ArrayList<String>()
        // Both regular and S-Bahn incidents are collected, and their ids are sent with the
        // incidents request below.
        for (i in messagesRepository.findMessages(Message.MessageType.INCIDENT)) {
            incidentsList.add(i)
            incidentIds.add(i.id)
        }
        for (i in messagesRepository.findMessages(Message.MessageType.SBAHN_INCIDENT)) {
            incidentsList.add(i)
            incidentIds.add(i.id)
        }

        try {
            val existingIncidentIds = messagesClient.incidentIds()

            // A null id list skips pruning entirely, so no local incident is removed.
            if (existingIncidentIds != null) {

                // remove all incidents, which are not in current list
                for (incident in incidentsList) {
                    if (!existingIncidentIds.contains(incident.id)) {
                        messagesRepository.removeMessagesByID(incident.id)
                    }
                }

            }

            val linesRepository = RepositoryProvider.getLinesRepo()

            val systemMessageResult = messagesClient.incidents(*incidentIds.toTypedArray())
            val systemMessagesConverted = ArrayList<Message>()
            if (systemMessageResult.messages != null) {
                if (systemMessageResult.status != null) {
                    val context = activityReference.get()
                    if (context is BaseFragmentActivity && !context.isFinishing()) {
                        PreferencesRepository.setMessagesLastUpdated(context, systemMessageResult.status)
                    }
                }
                for (message in systemMessageResult.messages) {
                    // The third argument is the number of messages converted so far. It is 0 for
                    // the first message, and 2 for the next one if the first produced two entries.
                    systemMessagesConverted.addAll(MessageConverter.convert(message, linesRepository, systemMessagesConverted.size))
                }
            }
            messagesRepository.addMessages(systemMessagesConverted)

            return systemMessagesConverted.size
        } catch (e: ResponseException) {
            Timber.e(e, "Failed to fetch current incidents")
            // On failure only the drawer counter broadcast is sent; the last-update time and
            // MESSAGES_UPDATED are left alone.
            sendMessageUpdates(true)
        }

        return -1
    }

    /**
     * With updateOnlyNumberOfMessages false, it stores the current time as the last incidents
     * update and sends both CURRENT_MESSAGES_UPDATE and MESSAGES_UPDATED. With true, it sends only
     * CURRENT_MESSAGES_UPDATE.
     */
    private fun sendMessageUpdates(updateOnlyNumberOfMessages: Boolean) {

        val context = activityReference.get()
        if (context is BaseFragmentActivity && !context.isFinishing()) {

            if (!updateOnlyNumberOfMessages) {
                PreferencesRepository.commitCurrentIncidentsLastUpdate(context, Date())
            }

            val intent = Intent(Actions.Drawer.CURRENT_MESSAGES_UPDATE)
            context.sendBroadcast(intent)

            if (!updateOnlyNumberOfMessages) {
                val intentMessages = Intent(Actions.Messages.MESSAGES_UPDATED)
                context.sendBroadcast(intentMessages)
            }
        }
    }

}
