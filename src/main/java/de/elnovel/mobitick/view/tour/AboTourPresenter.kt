/*
 * Drives the subscription tour: on attach it builds three pages and hands them to the view, and on
 * detach it records the tour as read. The callbacks on the switch page store the user's choices.
 * Email goes through settings that are pushed to the backend, and in-app notifications go through
 * a use case whose result is read back before the pages are rebuilt. This work runs in the view's
 * coroutine scope on the IO dispatcher, and only the notification change returns to the main
 * thread to refresh the pages.
 */
package de.elnovel.mobitick.view.tour

import android.content.Context

import de.elnovel.mobitick.anayltics.eventTourShow
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.api.MobitickTour
import de.elnovel.mobitick.usecase.AboNotificationUseCase
import de.elnovel.mobitick.usecase.RemoteConfigUseCase
import de.elnovel.mobitick.usecase.SettingsUseCase
import de.elnovel.mobitick.usecase.TourUseCase
import de.elnovel.mobitick.view.BasePresenter

import de.elnovel.mobitick.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class AboTourPresenter(
    private val context: Context,
    private val view: TourView,
    private val tour: MobitickTour
) : BasePresenter() {

    /**
     * Holds the notification change that is still running, so a newer toggle can cancel it; it is
     * cleared on the main thread once a change finishes.
     */
    internal var changeAboNotificationJob: Job? = null
    private val tourUseCase = TourUseCase()
    internal val settingsUseCase = SettingsUseCase()
    /**
     * Seeded from settings at construction, so it must stay declared after settingsUseCase; the
     * email switch callback keeps it current so rebuilt pages show the latest choice.
     */
    private var emailNotificationEnabled: Boolean = settingsUseCase.sendAboEmailNotification
    internal val aboNotificationUseCase = AboNotificationUseCase(context)
    private val remoteConfigUseCase = RemoteConfigUseCase()
    /**
     * Re-read from the use case after each change, so the switch shows the setting that took
     * effect rather than the tapped value.
     */
    internal var appNotificationEnabled: Boolean = aboNotificationUseCase.getEnabled()

    private fun buildSwitchButtons(): List<SwitchButton> {
        val emailButton = SwitchButton(
            context.getString(R.string.mt_tour_page_abo_2_slider_mail),
            emailNotificationEnabled,
        ) {
            emailNotificationEnabled = it
            settingsUseCase.sendAboEmailNotification = it
            // Failures of the backend push are swallowed; the setting assigned just above stays as
            // it is.
            view.viewScope.launch(Dispatchers.IO) {
                try {
                    settingsUseCase.pushSettingsToBackend()
                } catch (e: Throwable) {
                    // ignore
                }
            }
        }

        // The label depends on the remote config flag for push notifications; the state and
        // callback are the same either way.
        val appNotificationButton = SwitchButton(
            context.getString(if (remoteConfigUseCase.isPushNotificationEnabled()) R.string.mt_tour_page_abo_2_slider_push_notification else R.string.mt_tour_page_abo_2_slider_notification),
            appNotificationEnabled, onAppNotificationEnabled
        )

        return listOf(emailButton, appNotificationButton)
    }

    /**
     * Tapping off and then on quickly cancels the first job, so only the second job's result is
     * read back, and only that job clears the reference and rebuilds the pages. Cancellation is
     * cooperative, so a cancelled job stops at its next suspension point, such as withContext.
     */
    private val onAppNotificationEnabled: (Boolean) -> Unit = { value ->
        appNotificationEnabled = value
        changeAboNotificationJob?.let { job -> job.cancel("value changed") }
        changeAboNotificationJob =
            view.viewScope.launch(Dispatchers.IO) {
                aboNotificationUseCase.onChangeSetting(value)
                appNotificationEnabled = aboNotificationUseCase.getEnabled()
                withContext(Dispatchers.Main) {
                    changeAboNotificationJob = null
                    showMobiAboTour()
                }
            }
    }

    private fun createAboTourPages(): List<TourPage> {
        val page0 = AboTourStartPage(
            R.drawable.onboardingabo,
            context.getString(R.string.mt_tour_page_abo_0_headline),
            context.resources.getString(R.string.mt_tour_page_abo_0_text)
        )

        val transparentPage = TransparentScreenPage()

        val page2 = SwitchScreenPage(
            R.drawable.onboardingabonotifications,
            context.getString(R.string.mt_tour_page_abo_2_headline),
            "",
            buildSwitchButtons()
        )
        // This order must match the positions the adapter binds: start page at 0, transparent page
        // at 1, switches at 2.
        return listOf(page0, transparentPage, page2)
    }

    internal fun showMobiAboTour() {
        view.pages = createAboTourPages()
    }

    override fun onAttached() {
        super.onAttached()
        // Only the MOBIABO tour has pages; any other tour closes the view at once, though the show
        // event below is still tracked.
        when (tour) {
            MobitickTour.MOBIABO -> showMobiAboTour()
            else -> view.close()
        }
        tracking().eventTourShow()
    }

    override fun onDetached() {
        // The tour is marked as read on every detach, including when the view was closed for an
        // unsupported tour.
        tourUseCase.markTourAsRead(tour)
        super.onDetached()
    }

    fun hasTourAlreadySeen(tour: MobitickTour): Boolean =
        tourUseCase.hasTourAlreadySeen(tour)
}
