/*
 * Backs the feedback screen. It resolves a MobitickInfoHandler once at construction and records
 * the screen view. It then turns each tapped topic into a tracked event followed by an email sent
 * through EmailUseCase inside viewModelScope.
 */
package de.elnovel.mobitick.ui.screens.settings.helpandfeedback

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.eventContactReason
import de.elnovel.mobitick.anayltics.trackScreen
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickInfoHandler
import de.elnovel.mobitick.error.handleError
import de.elnovel.mobitick.usecase.EmailUseCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import timber.log.Timber

class SendFeedbackViewModel : ViewModel() {
    private val emailUseCase = EmailUseCase()
    /**
     * Looked up at construction, checking the app scope before the activity scope. If neither
     * integrator implements the interface, the throw makes creating the ViewModel fail.
     */
    private val mobitickInfoHandler: MobitickInfoHandler =
        ValviNor.services.run {
            integratorAppScope as? MobitickInfoHandler
                ?: integratorActivityScope as? MobitickInfoHandler
                ?: throw IllegalStateException(
                    "integrator not found for ${MobitickInfoHandler::class.java}"
                )
        }

    init {
        trackScreen(Tracking.Screen.EMAIL)
    }

    fun askOpenEmail(
        context: Context,
        feedbackTopic: EmailUseCase.ContactReason
    ) {
        // Always asks for the email without a log attached.
        openEmail(context, feedbackTopic, false)
    }

    fun appContactReason(context: Context) =
        if (ValviNor.services.config.libMode) EmailUseCase.ContactReason.MVG_HOST_APP
        else EmailUseCase.ContactReason.MVG_TICKETS_6091

    fun appName(context: Context) = if (ValviNor.services.config.libMode)
        mobitickInfoHandler.appInfos.appName
    else
        context.getString(R.string.mt_feedback_topic_mvg_tickets_6091_title)

    private fun openEmail(
        context: Context,
        feedbackTopic: EmailUseCase.ContactReason,
        withLog: Boolean
    ) {
        // Tracked before the coroutine starts, so the event is recorded even if contact later
        // fails.
        tracking().eventContactReason(feedbackTopic.trackingId())
        viewModelScope.launch {
            try {
                emailUseCase.contact(context, feedbackTopic, withLog)
            } catch (t: Throwable) {
                // Rethrown so that cancelling viewModelScope, for instance when the ViewModel is
                // cleared, ends the coroutine instead of being reported as an error.
                if (t is CancellationException) throw t
                Timber.d(t)
                handleError(t)
            }
        }
    }
}
