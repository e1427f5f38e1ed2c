/*
 * Drives the onboarding tour screen. For the MVG_TICKETLAB tour it builds five pages (GPS
 * permission, login, and the two consent switches) and pushes them to the view; for any other tour
 * it closes the view. The pages are rebuilt whenever the login state or tourContext emits.
 * tourContext is refreshed from the GPS handler and both consent settings on attach, on each
 * resume and after a consent toggle. Leaving the screen marks the tour as read.
 */
package de.elnovel.mobitick.view.tour

import android.content.Context

import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.eventTourShow
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickCrashlyticsHandler
import de.elnovel.mobitick.api.MobitickGpsHandler
import de.elnovel.mobitick.api.MobitickNavigationHandler
import de.elnovel.mobitick.api.MobitickPermissions
import de.elnovel.mobitick.api.MobitickTour
import de.elnovel.mobitick.reactive.observeOnMain
import de.elnovel.mobitick.usecase.OnResumeUseCase
import de.elnovel.mobitick.usecase.SessionUseCase
import de.elnovel.mobitick.usecase.SettingsUseCase
import de.elnovel.mobitick.usecase.TourUseCase
import de.elnovel.mobitick.view.BasePresenter

import oe.c_2

import xd.i_2

class TourPresenter(
    private val context: Context,
    private val view: TourView,
    private val tour: MobitickTour,
) : BasePresenter() {

    // The app scope is preferred; the activity scope is the fallback.
    private val mobitickGpsHandler: MobitickGpsHandler = ValviNor.services.let {
        if (it.integratorAppScope is MobitickGpsHandler) {
            it.integratorAppScope as MobitickGpsHandler
        } else {
            // If neither scope implements the handler, check throws IllegalStateException while
            // the presenter is being constructed, so a missing integrator fails at creation rather
            // than on first use.
            check(it.integratorActivityScope is MobitickGpsHandler) {
                "integrator not found for ${MobitickGpsHandler::class.java}"
            }
            it.integratorActivityScope as MobitickGpsHandler
        }
    }

    private val mobitickCrashlyticsHandler: MobitickCrashlyticsHandler = ValviNor.services.let {
        if (it.integratorAppScope is MobitickCrashlyticsHandler) {
            it.integratorAppScope as MobitickCrashlyticsHandler
        } else {
            check(it.integratorActivityScope is MobitickCrashlyticsHandler) {
                "integrator not found for ${MobitickCrashlyticsHandler::class.java}"
            }
            it.integratorActivityScope as MobitickCrashlyticsHandler
        }
    }

    private val mobitickNavigationHandler: MobitickNavigationHandler = ValviNor.services.let {
        if (it.integratorAppScope is MobitickNavigationHandler) {
            it.integratorAppScope as MobitickNavigationHandler
        } else {
            check(it.integratorActivityScope is MobitickNavigationHandler) {
                "integrator not found for ${MobitickNavigationHandler::class.java}"
            }
            it.integratorActivityScope as MobitickNavigationHandler
        }
    }

    private val tourUseCase = TourUseCase()
    private val sessionUseCase = SessionUseCase()
    private val settingsUseCase = SettingsUseCase()
    private val onResumeUseCase = OnResumeUseCase()
    /**
     * Holds the inputs that decide each page's checked state; createWelcomeTourPages maps it and
     * updateTourContext feeds it.
     */
    private val tourContext = c_2.i0<TourContext>(1)

    private fun createWelcomeTourPages(): i_2<List<TourPage>> {
        // switchMap drops the previous tourContext mapping whenever login state emits, so every
        // page list pairs the latest login flag with the latest context.
        return sessionUseCase.isLoggedInObservable()
            .switchMap { loggedIn ->
                tourContext.map { it.copy(isLoggedIn = loggedIn) }
            }
            .observeOnMain()
            .map {
                // Rebuilt in full on each emission, so a changed flag redraws every page's checked
                // state, not just the affected one.
                listOf(
                    MTTourPage(
                        R.drawable.tour_page_0_image,
                        context.getString(R.string.mt_tour_page_0_headline),
                        context.getString(R.string.mt_tour_page_0_text)
                    ),
                    MTTourPage(
                        R.drawable.tour_page_1_image,
                        context.getString(R.string.mt_tour_page_1_headline),
                        context.getString(R.string.mt_tour_page_1_text),
                        button = context.getString(R.string.mt_tour_page_1_button),
                        onClick = { mobitickGpsHandler.requestPositionPermissions() },
                        isChecked = it.isGpsPermissionIsGiven
                    ),
                    MTTourPage(
                        R.drawable.tour_page_2_image,
                        context.getString(R.string.mt_tour_page_2_headline),
                        context.getString(R.string.mt_tour_page_2_text),
                        buttonStyle = TourButtonStyle.MLOGIN,
                        onClick = { mobitickNavigationHandler.openLogin() },
                        isChecked = it.isLoggedIn
                    ),
                    MTPermissionTourPage(
                        R.drawable.tour_page_3_image,
                        context.getString(R.string.mt_tour_page_3_headline),
                        context.getString(R.string.mt_tour_page_3_check),
                        context.getString(R.string.mt_tour_page_3_info),
                        context.getString(R.string.mt_tour_page_3_detail),
                        it.matomoEnabled,
                        { enabled -> matomo = enabled; updateTourContext() }
                    ),
                    MTPermissionTourPage(
                        R.drawable.tour_page_4_image,
                        context.getString(R.string.mt_tour_page_4_headline),
                        context.getString(R.string.mt_tour_page_4_check),
                        context.getString(R.string.mt_tour_page_4_info),
                        context.getString(R.string.mt_tour_page_4_detail),
                        it.crashlyticsEnabled,
                        { enabled -> crashlytics = enabled; updateTourContext() }
                    )
                )
            }
    }

    private fun showWelcomeTour() {
        // subscribeToDisposer ties the subscription to the presenter's disposer, and each emitted
        // list replaces the view's pages.
        subscribeToDisposer(createWelcomeTourPages()) { view.setPages(it) }
    }

    /**
     * The positional values come from the handlers at call time. The pages take their login state
     * from sessionUseCase through copy, not from the false passed here.
     */
    private fun updateTourContext() {
        tourContext.c(
            TourContext(
                matomo,
                crashlytics,
                mobitickGpsHandler.getPositionPermissions() == MobitickPermissions.ALLOWED,
                false
            )
        )
    }

    /**
     * Not cached: reads and writes go straight to the crashlytics handler, so the page callbacks
     * change the real setting before updateTourContext reads it back.
     */
    var crashlytics: Boolean
        get() = mobitickCrashlyticsHandler.isCrashlyticsEnabled()
        set(value) {
            mobitickCrashlyticsHandler.setCrashlyticsEnabled(value)
        }

    /**
     * Like crashlytics, a pass-through to SettingsUseCase with no local state.
     */
    var matomo: Boolean
        get() = settingsUseCase.getTrackingEnabled()
        set(value) {
            settingsUseCase.setTrackingEnabled(value)
        }

    /**
     * Checks the tour passed in, which need not be the tour this presenter shows.
     */
    fun hasTourAlreadySeen(tour: MobitickTour): Boolean {
        return tourUseCase.hasTourAlreadySeen(tour)
    }

    override fun onAttached() {
        super.onAttached()
        when (tour) {
            // Only this tour has pages; any other closes the view at once, but onDetached still
            // marks it read.
            MobitickTour.MVG_TICKETLAB -> showWelcomeTour()
            else -> view.close()
        }
        // Fires for every tour, including those closed straight away.
        tracking().eventTourShow()
        // Runs after showWelcomeTour has subscribed, giving tourContext its first value from the
        // current settings and GPS permission.
        updateTourContext()
        // The GPS page button only opens the permission request, and the page has no result
        // callback; re-reading on each resume is what updates its checked state after the user
        // answers.
        subscribeToDisposer(onResumeUseCase.observeOnResume.observeOnMain()) { updateTourContext() }
    }

    override fun onDetached() {
        // Runs before super.onDetached, so the tour counts as seen on every detach, however the
        // screen was left.
        tourUseCase.markTourAsRead(tour)
        super.onDetached()
    }
}
