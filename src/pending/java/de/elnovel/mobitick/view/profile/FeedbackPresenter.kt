/*
 * Builds the list of contact reasons for the feedback screen and shows each one as a mail menu
 * entry on the view. On attach it tracks the screen, refills topicItems, pushes the matching menu
 * items to the view and subscribes to resume events that hide the keyboard. Tapping an entry
 * tracks the chosen reason and then starts the email use case in the view's coroutine scope. The
 * info handler is resolved while the presenter is constructed, so construction throws if neither
 * integrator scope implements it.
 */
package de.elnovel.mobitick.view.profile

import android.content.Context
import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.eventContactReason
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.anayltics.trackScreen
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickInfoHandler
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.reactive.observeOnMain
import de.elnovel.mobitick.usecase.EmailUseCase
import de.elnovel.mobitick.usecase.OnResumeUseCase
import de.elnovel.mobitick.view.BasePresenter
import kotlinx.coroutines.launch
import timber.log.Timber

class FeedbackPresenter(
    private val view: FeedbackView,
    private val context: Context
) : BasePresenter() {
    // The info handler is provided either by the app scope or by the activity scope of the integrator
    private val mobitickInfoHandler: MobitickInfoHandler =
        ValviNor.services.let { services ->
            when {
                // The app scope is checked first, so it wins when both scopes implement the
                // handler.
                services.integratorAppScope is MobitickInfoHandler ->
                    services.integratorAppScope as MobitickInfoHandler
                services.integratorActivityScope is MobitickInfoHandler ->
                    services.integratorActivityScope as MobitickInfoHandler
                else -> error("integrator not found for ${MobitickInfoHandler::class.java}")
            }
        }

    private val emailUseCase = EmailUseCase()
    private val onResumeUseCase = OnResumeUseCase()

    data class ContactReasonItem(
        val title: String,
        val mailTopic: EmailUseCase.ContactReason
    )

    /**
     * Cleared and refilled on every attach, so entries added from outside are lost at that point;
     * list order becomes menu order.
     */
    var topicItems: MutableList<ContactReasonItem> = mutableListOf()

    private fun askOpenEmail(feedbackTopic: EmailUseCase.ContactReason) {
        // Taps from the menu always send mail without an attached log.
        openEmail(feedbackTopic, false)
    }

    private fun openEmail(feedbackTopic: EmailUseCase.ContactReason, withLog: Boolean) {
        // The event is tracked before the launch, so it is recorded even when composing the mail
        // later fails.
        tracking().eventContactReason(feedbackTopic.trackingId())
        // Runs in the view's lifecycle scope; FeedbackViewImpl's getter throws if its tree has no
        // lifecycle owner.
        view.viewScope.launch {
            try {
                emailUseCase.contact(context, feedbackTopic, withLog)
            } catch (t: Throwable) {
                // Failures are logged at debug level and not rethrown, so the coroutine ends
                // quietly instead of crashing.
                Timber.d(t)
            }
        }

    }

    private fun setupFeedbackOptions() {
        // Clearing first stops repeated attaches from duplicating entries.
        topicItems.clear()
        // In library mode the first topic is titled with the host app's name; otherwise it uses a
        // fixed resource title. Three shared topics follow, so there are four entries either way.
        if (ValviNor.services.config.libMode) {
            topicItems.add(
                ContactReasonItem(
                    mobitickInfoHandler.getAppInfos().appName,
                    EmailUseCase.ContactReason.MVG_HOST_APP
                )
            )
        } else {
            topicItems.add(
                ContactReasonItem(
                    context.getString(R.string.mt_feedback_topic_mvg_tickets_6091_title),
                    EmailUseCase.ContactReason.MVG_TICKETS_6091
                )
            )
        }
        topicItems.add(
            ContactReasonItem(
                context.getString(R.string.mt_feedback_topic_mvg_handyticket_title),
                EmailUseCase.ContactReason.MVG_HANDYTICKET
            )
        )
        topicItems.add(
            ContactReasonItem(
                context.getString(R.string.mt_feedback_topic_mobiabo_title),
                EmailUseCase.ContactReason.MOBIABO
            )
        )
        topicItems.add(
            ContactReasonItem(
                context.getString(R.string.mt_feedback_topic_other_title),
                EmailUseCase.ContactReason.OTHER
            )
        )

        showMenuItems()
    }

    private fun showMenuItems() {
        // Each click lambda captures its own item, so every row opens mail for its own topic.
        view.showMenuItems(mutableListOf<MenuItem>().apply {
            topicItems.forEach { item ->
                add(MenuItem.Mail(
                    title = item.title,
                    onClick = { askOpenEmail(item.mailTopic) }))
            }
        })
    }

    override fun onAttached() {
        super.onAttached()
        // The screen is tracked before the items are built and shown.
        trackScreen(Tracking.Screen.HELP_FEEDBACK)
        setupFeedbackOptions()
        // Resume events are observed on the main thread, and each one hides the keyboard for this
        // view.
        subscribeToDisposer(
            onResumeUseCase.observeOnResume.observeOnMain()
        ) { view.hideKeyboard() }
    }

}
