package de.elnovel.mobitick.usecase

import android.content.Context

import androidx.appcompat.app.AlertDialog

import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickInfoHandler
import de.elnovel.mobitick.common.openAppDetails
import de.elnovel.mobitick.coroutine.showAndAwait
import de.elnovel.mobitick.repository.RatingRepository
import de.elnovel.mobitick.repository.TicketRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.withContext

/**
 * Rating is offered only after at least this many tickets were downloaded since the current
 * version was first seen; e.g. one ticket gives false, two give true.
 */
private const val MIN_TICKETS_FOR_SHOWING_RATING = 2
private const val NO_RATING = -1
/**
 * Ratings 1 to 3 open the feedback email question; 4 and above open the store page.
 */
private const val GOOD_RATING_MIN = 4

/**
 * Entry Point 1/2 for the rating process. Either used by "shouldAskForRating()" (see below) which is triggered by listening for a database change
 * and checking if we should ask the user to rate us, or when after actively clicking the rating button
 */
class RatingUseCase(
    private val mobitickInfoHandler: MobitickInfoHandler = ValviNor.services.integratorAppScope as? MobitickInfoHandler
        ?: (ValviNor.services.integratorActivityScope as? MobitickInfoHandler) ?: error(
            "integrator not found for ${MobitickInfoHandler::class.java}"
        ),
    private val repository: RatingRepository = RatingRepository(ValviNor.services.mobitickSharedPrefs),
    private val emailUseCase: EmailUseCase = EmailUseCase(),
    private val ticketRepository: TicketRepository = ValviNor.services.database.ticketRepo,
) {

    /**
     * A getter, not a stored value, so every read asks the integrator again and a changed version
     * code is picked up.
     */
    private val currentVersion get() = mobitickInfoHandler.appInfos.appVersionCode

    /**
     * updates local store of version info.
     * this ensures that we track the time when a new version was used and the rating window reset
     */
    private fun updateCurrentAppVersion() {
        // Read once so the comparison and the stored value use the same version code.
        val currentVersion = currentVersion
        if (repository.lastVersion != currentVersion) {
            // The change time moves only when the version differs, so the ticket-count window
            // restarts once per version.
            repository.lastVersionChange = ValviNor.now()
            repository.lastVersion = currentVersion
        }
    }

    /**
     * Entry Point 2/2 for the rating process. Used when actively clicking the rating button
     */
    suspend fun rate(context: Context, rating: Int): Boolean {
        // False only for NO_RATING; any other value returns true, even if the user declines the
        // email.
        if (rating == NO_RATING) return false

        if (rating < GOOD_RATING_MIN) {
            openFeedbackEmail(context)
        } else {
            openStore(context)
        }

        return true
    }

    /**
     * We don't want to show the rating dialog multiple times on one app version.
     * Call this method once a app rating was performed (when clicked on any star in dialog or in AppStore)
     */
    fun markThisVersionAsRated() {
        // Once this equals the current version code, shouldAskForRating yields false until the
        // version code changes.
        repository.lastRatedVersion = mobitickInfoHandler.appInfos.appVersionCode
    }

    private suspend fun openFeedbackEmail(context: Context) {
        val openFeedbackMail = showAskForEmailDialog(context)
        if (openFeedbackMail) {
            emailUseCase.feedback(context, FeedBackMarker.APPSTORE_BEWERTUNG)
        }
    }

    /**
     * Opening the store page is UI work, so it runs on the main dispatcher.
     */
    private suspend fun openStore(context: Context) = withContext(Dispatchers.Main) {
        context.packageName.openAppDetails(context)
    }

    private suspend fun showAskForEmailDialog(context: Context): Boolean =
        withContext(Dispatchers.Main) {
            val negativeAnswerString = R.string.mt_rating_ask_negative
            val positiveAnswerString = R.string.mt_ok
            val question =
                context.getString(R.string.mt_rating_ask_text, mobitickInfoHandler.appInfos.appName)

            val dialogResponse = AlertDialog.Builder(context)
                .setMessage(question)
                .showAndAwait(positiveAnswerString, negativeAnswerString)
            // Only the positive button leads to the email; any other response returns false.
            return@withContext dialogResponse == AlertDialog.BUTTON_POSITIVE
        }

    /**
     * When transactions are persisted in the DB, this flow will re-evaluate the use case.
     * Therefore, based on the business logic of this use case on the below, we will keep asking for ratings until the user rates it or the version is changed.
     */
    fun shouldAskForRating() = ticketRepository.lastChange
        .combine(repository.lastRatedVersionFlow) { _, lastRatedVersion ->
            // A flow instead of a function call(s) as we want to keep updating this the flow values in the database change.
            // suspend fun would only be called once, where Flow is being sampled multiple time
            val currentVersion = currentVersion
            // Must run before getLastVersionChange below, so that after an update tickets are
            // counted from the new version's start.
            updateCurrentAppVersion()
            if (lastRatedVersion == currentVersion) return@combine false

            val countTicketsSince = countTicketsSince(repository.lastVersionChange)
            countTicketsSince >= MIN_TICKETS_FOR_SHOWING_RATING
        }

    private suspend fun countTicketsSince(since: Long): Long =
        ticketRepository.countDownloadedSince(since)

    suspend fun reset() = withContext(Dispatchers.IO) {
        repository.reset()
        // Runs after the clear so the current version is recorded again for the next window.
        updateCurrentAppVersion()
    }
}
