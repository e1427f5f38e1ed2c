/*
 * Backs the feedback screen: it tracks the screen once on creation, picks the first topic's title
 * and reason from the config's libMode flag, and on a tap records the chosen topic and then starts
 * the email use case in viewModelScope. The info handler is resolved during construction, so
 * ValviNor.services must be set up before the view model is created.
 */
package de.elnovel.mobitick.ui.screens.helpandfeedback

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.eventContactReason
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.anayltics.trackScreen
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickInfoHandler
import de.elnovel.mobitick.usecase.EmailUseCase

import kotlinx.coroutines.launch

import timber.log.Timber

class SendFeedbackViewModel : ViewModel() {

    /**
     * One EmailUseCase instance serves every tap for the lifetime of this view model.
     */
    private val emailUseCase = EmailUseCase()

    // The info handler is provided either by the integrator's app scope or its activity scope
    private val mobitickInfoHandler: MobitickInfoHandler =
        ValviNor.services.let { services ->
            when {
                // The app scope wins when both scopes implement MobitickInfoHandler. If neither
                // does, error throws IllegalStateException and construction fails, even though the
                // handler is read only in lib mode.
                services.integratorAppScope is MobitickInfoHandler ->
                    services.integratorAppScope as MobitickInfoHandler
                services.integratorActivityScope is MobitickInfoHandler ->
                    services.integratorActivityScope as MobitickInfoHandler
                else -> error("integrator not found for ${MobitickInfoHandler::class.java}")
            }
        }

    init {
        trackScreen(Tracking.Screen.EMAIL)
    }

    /**
     * The topic is tracked before launching, so the event is recorded even if sending fails. The
     * coroutine is cancelled along with the view model, and any Throwable from contact is only
     * logged at debug level; nothing is reported back to the screen.
     */
    private fun openEmail(
        context: Context,
        feedbackTopic: EmailUseCase.ContactReason,
        withLog: Boolean
    ) {
        eventContactReason(tracking(), feedbackTopic.trackingId())
        viewModelScope.launch {
            try {
                emailUseCase.contact(context, feedbackTopic, withLog)
            } catch (t: Throwable) {
                Timber.d(t)
            }
        }
    }

    /**
     * context is not read here; the result depends only on libMode, the same flag appName checks.
     */
    fun appContactReason(context: Context): EmailUseCase.ContactReason {
        return if (ValviNor.services.config.libMode)
            EmailUseCase.ContactReason.MVG_HOST_APP
        else
            EmailUseCase.ContactReason.MVG_TICKETS_6091
    }

    /**
     * In lib mode the name comes from the integrator's appInfos, otherwise from this app's own
     * string resource.
     */
    fun appName(context: Context): String {
        return if (ValviNor.services.config.libMode)
            mobitickInfoHandler.appInfos.appName
        else
            context.getString(R.string.mt_feedback_topic_mvg_tickets_6091_title)
    }

    /**
     * This is the only public path to openEmail, and it always passes withLog = false.
     */
    fun askOpenEmail(context: Context, feedbackTopic: EmailUseCase.ContactReason) {
        openEmail(
            context = context,
            feedbackTopic = feedbackTopic,
            withLog = false
        )
    }
}
