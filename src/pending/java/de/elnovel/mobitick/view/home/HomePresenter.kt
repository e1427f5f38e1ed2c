/*
 * Runs the home screen: it connects many use cases to HomeView and sends navigation through
 * MobitickNavigator. onAttached starts all subscriptions. Each refresh goes through
 * refreshSubject: products, favorites, announcement, cart retry, ticket history, deprecation and
 * rating are handled at once, and tickets, balance and transferable tickets follow, with a
 * five-second delay unless the refresh is enforced. Several fields carry state between callbacks.
 * hasDeprecationError gates late results for products, favorites and the announcement.
 * lastAboState, isInitialized and aboTourShown together decide when the abo onboarding tour may
 * open.
 */
package de.elnovel.mobitick.view.home

import android.content.Context

import ce.PublishSubject

import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.trackScreen
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickInfoHandler
import de.elnovel.mobitick.api.MobitickTour
import de.elnovel.mobitick.common.isFlavorTest
import de.elnovel.mobitick.common.unwrapException
import de.elnovel.mobitick.http.ProductConsumerDto
import de.elnovel.mobitick.http.ProductGroupDto
import de.elnovel.mobitick.model.AboState
import de.elnovel.mobitick.model.AppMessage
import de.elnovel.mobitick.model.AppMessageType
import de.elnovel.mobitick.model.Favorite
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.model.isRequirementForOnboarding
import de.elnovel.mobitick.reactive.observeOnMain
import de.elnovel.mobitick.reactive.retryOnConnectivityError
import de.elnovel.mobitick.usecase.AboErrorUseCase
import de.elnovel.mobitick.usecase.AboStateUseCase
import de.elnovel.mobitick.usecase.AnnouncementUseCase
import de.elnovel.mobitick.usecase.DebugUseCase
import de.elnovel.mobitick.usecase.DeprecationUseCase
import de.elnovel.mobitick.usecase.FavoritesUseCase
import de.elnovel.mobitick.usecase.LoadActiveTicketsUseCase
import de.elnovel.mobitick.usecase.LoadGuthabenUseCase
import de.elnovel.mobitick.usecase.LoadTicketsUseCase
import de.elnovel.mobitick.usecase.MoticsClientIdNotFoundException
import de.elnovel.mobitick.usecase.OnResumeReason
import de.elnovel.mobitick.usecase.OnResumeUseCase
import de.elnovel.mobitick.usecase.OutdatedOsUseCase
import de.elnovel.mobitick.usecase.ProductCatalogUseCase
import de.elnovel.mobitick.usecase.RatingUseCase
import de.elnovel.mobitick.usecase.SessionUseCase
import de.elnovel.mobitick.usecase.cart.BuyCartUseCase
import de.elnovel.mobitick.usecase.cart.TransferUseCase
import de.elnovel.mobitick.view.BasePresenter
import de.elnovel.mobitick.view.MobitickNavDestination
import de.elnovel.mobitick.view.MobitickNavigator
import de.elnovel.mobitick.view.dialog.AboAnnouncementDialog
import de.elnovel.mobitick.view.home.mytickets.MyTicketsItem
import de.elnovel.mobitick.view.tour.AboTourViewImpl
import de.elnovel.mobitick.worker.AboWorker

import java.util.concurrent.TimeUnit

import kd.Observable

/**
 * The context is used for resource strings, to start AboWorker, to run the on-resume use case and
 * to build dialogs and the tour view.
 */
class HomePresenter(
    private val context: Context,
    private val view: HomeView,
    private val navigator: MobitickNavigator
) : BasePresenter() {

    /**
     * Cached by each loadProducts result. It stays null until products arrive, or when no group is
     * a Streifenkarte, and then showStreifenkarte does nothing.
     */
    private var streifenkarte: ProductGroupDto? = null
    /**
     * Starts at NONE and is replaced by every emission of aboStateUseCase; showAboOnboarding reads
     * it.
     */
    private var lastAboState = AboState.NONE

    private val announcementUseCase = AnnouncementUseCase()
    private val outdatedOsUseCase = OutdatedOsUseCase()
    private val productCatalogUseCase = ProductCatalogUseCase()
    private val favoritesUseCase = FavoritesUseCase()
    private val loadTicketsUseCase = LoadTicketsUseCase()
    private val loadActiveTicketsUseCase = LoadActiveTicketsUseCase()
    private val loadGuthabenUseCase = LoadGuthabenUseCase()
    private val sessionUseCase = SessionUseCase()
    private val ratingUseCase = RatingUseCase()
    private val onResumeUseCase = OnResumeUseCase()
    private val transferUseCase = TransferUseCase()
    private val deprecationUseCase = DeprecationUseCase()
    private val aboStateUseCase = AboStateUseCase()
    private val aboErrorUseCase = AboErrorUseCase()
    private val buyCatalogUseCase = BuyCartUseCase()
    private val debugUseCase = DebugUseCase()

    /**
     * Set only in showDeprecation. The filters in loadProducts, loadFavorites and loadAnnouncement
     * read it when each result arrives, not when the request starts.
     */
    var hasDeprecationError = false
    private var hasDeprecationWarning = false

    /**
     * Becomes true after the first successful ticket load; the onboarding tour waits for it.
     */
    private var isInitialized = false
    /**
     * Set before the asynchronous visibility check, so onboarding is attempted at most once per
     * presenter, even if a tour was already visible at that time.
     */
    private var aboTourShown = false

    /**
     * The Boolean is the enforce flag. A PublishSubject does not replay values, so any refresh
     * sent before initializeRefresh subscribes is lost.
     */
    private var refreshSubject = PublishSubject.create<Boolean>()

    /**
     * Resolved when the presenter is built. The app scope is tried first and then the activity
     * scope. If neither is a MobitickInfoHandler, error() throws and construction fails.
     */
    private val mobitickInfoHandler = ValviNor.services.run {
        when (val handler = integratorAppScope) {
            is MobitickInfoHandler -> handler
            else ->
                when (val activityHandler = integratorActivityScope) {
                    is MobitickInfoHandler -> activityHandler
                    else -> error("integrator not found for ${MobitickInfoHandler::class.java}")
                }
        }
    }

    fun selectProduct(productGroup: ProductGroupDto) {
        navigator.navigate(MobitickNavDestination.ProductDetail(productGroup))
    }

    /**
     * Loads the stored product config for the favorite, then its product group, and pairs them for
     * the detail screen. On any failure the favorites list is reloaded before the error is shown.
     */
    fun selectProduct(favorite: Favorite) {
        subscribeToDisposer(
            favoritesUseCase.getProductConfig(favorite.id)
                .flatMap { productConfig -> productCatalogUseCase.getProductGroup(productConfig.productGroup).map { it to productConfig } }
                .toObservable()
                .observeOnMain(),
            { (productGroup, productConfig) ->
                navigator.navigate(MobitickNavDestination.ProductDetail(productGroup, productConfig))
            },
            { ex ->
                loadFavorites()
                view.showFavoriteError(ex)
            }
        )
    }

    /**
     * Each emission first starts the immediate loads. flatMap then keeps earlier delayed pings
     * alive, so two quick refresh(false) calls lead to two ticket reloads, each five seconds after
     * its own ping.
     */
    private fun initializeRefresh() {
        subscribeToDisposer(
            refreshSubject
                .doOnNext {
                    loadProducts()
                    loadFavorites()
                    loadAnnouncement()
                    retryBuyCart()
                    showHideTicketHistory()
                    showDeprecation()
                    showAskForRating()
                }
                // Without enforce, the ticket reloads below run five seconds later
                .flatMap { ping -> if (ping) Observable.just(ping) else Observable.just(ping).delay(5, TimeUnit.SECONDS) }
                .doOnNext {
                    loadTickets()
                    loadGuthaben()
                    loadTransferable()
                }
        )
    }

    /**
     * Hiding first means no stale announcement stays on screen when the new one is missing,
     * filtered out by a deprecation error, or fails; failures leave the area hidden.
     */
    private fun loadAnnouncement() {
        view.hideAnnouncement()

        subscribeToDisposer(
            announcementUseCase
                .getPresentable()
                .filter { !hasDeprecationError }
                .observeOnMain()
                .toObservable(),
            { announcement ->
                view.showAnnouncement(announcement)
            },
            {
                // do nothing
            }
        )
    }

    /**
     * On a deprecation error the result is dropped and the view keeps whatever showDeprecation
     * left, which is hidden favorites.
     */
    private fun loadFavorites() {
        subscribeToDisposer(
            favoritesUseCase
                .getAll()
                .filter { !hasDeprecationError }
                .observeOnMain()
                .toObservable(),
            { view.showFavorites(it) },
            { view.hideFavorites() }
        )
    }

    private fun onAboStateChange() {
        subscribeToDisposer(
            aboStateUseCase.observe().doOnNext {
                // Runs before the switch to the main thread, so tickets start reloading for NONE
                // or GENERATED before the view gets the new state.
                if (it == AboState.NONE || it == AboState.GENERATED) loadTickets()
            }.observeOnMain()
        ) {
            view.setAboState(it, debugUseCase.debugShowAboError)
            lastAboState = it
            // State changes are one of two triggers for onboarding; the other is a successful
            // ticket load.
            showAboOnboarding()
        }

        subscribeToDisposer(
            aboErrorUseCase.observe().observeOnMain()
        ) {
            // A missing client id from the motics layer is shown as AboClientIdNotFoundException;
            // all other errors pass through unchanged.
            val throwable = if (it is MoticsClientIdNotFoundException) {
                AboClientIdNotFoundException()
            } else {
                it
            }
            view.showTransferError(throwable)
        }
        // Checked once per attach, not on each refresh.
        if (outdatedOsUseCase.isOutdatedOs()) {
            view.showOutdatedOs()
        }
    }

    /**
     * skip(1) drops the value present at subscription time, so only later login changes trigger
     * work.
     */
    private fun onLoginChange() {
        subscribeToDisposer(
            sessionUseCase.isLoggedIn()
                .observeOnMain()
                .skip(1)
                .distinctUntilChanged()
        ) {
            // Enforced, so tickets, balance and transferable tickets reload without the
            // five-second delay.
            refresh(true)
            aboStateUseCase.refresh()
        }
    }

    private fun onResume() {
        subscribeToDisposer(
            onResumeUseCase.getObserveOnResume()
                .observeOnMain()
        ) {
            // Not enforced: after a resume, ticket-related loads wait five seconds.
            refresh(false)
        }
    }

    private fun onTicketDelete() {
        subscribeToDisposer(
            loadTicketsUseCase.observeDelete()
                .observeOnMain()
        ) {
            loadTickets()
        }
    }

    private fun refresh(enforce: Boolean) {
        refreshSubject.onNext(enforce)
    }

    /**
     * A non-empty retry result calls refresh(false), and that refresh retries the cart again. The
     * cycle goes on as long as retries keep returning results.
     */
    private fun retryBuyCart() {
        subscribeToDisposer(
            buyCatalogUseCase.retry()
        ) {
            if (it.isNotEmpty()) {
                refresh(false) // Refresh when retrying the cart returned results
            }
        }
    }

    private fun showAboOnboarding() {
        // All three must hold. The AboState must require onboarding, tickets must have loaded
        // once, and no tour may have been attempted yet.
        if (isRequirementForOnboarding(lastAboState).and(isInitialized).and(!aboTourShown)) {
            aboTourShown = true
            subscribeToDisposer(
                ValviNor.isTourVisible().observeOnMain()
            ) { visible ->
                if (!visible) {
                    // If the view has no lifecycle owner, no tour is shown and none is tried
                    // again, because aboTourShown is already true.
                    view.lifecycleOwner()?.let {
                        AboTourViewImpl(context, it, MobitickTour.MOBIABO).also { view -> view.show(null) }
                    }
                }
            }
        }
    }

    /**
     * The deprecation flags come from showDeprecation, which runs earlier in the same refresh
     * callback. Library mode never asks for a rating.
     */
    private fun showAskForRating() {
        subscribeToDisposer(
            ratingUseCase.hasAskForRating()
                .observeOnMain()
                .filter { it && !hasDeprecationWarning && !hasDeprecationError && !ValviNor.services.config.libMode }
        ) {
            view.showRating()
        }
    }

    private fun showDeprecation() {
        hasDeprecationWarning = deprecationUseCase.hasDeprecationWarning()
        hasDeprecationError = deprecationUseCase.hasDeprecationError()
        // The warning branch is checked first, so when both flags are true only the warning is
        // shown and products, favorites and the announcement are not hidden here.
        if (hasDeprecationWarning) {
            view.showDeprecation(
                needsUpdate = true,
                forceInDays = deprecationUseCase.forceUpdateInDays()
            )
            view.hideRating()
        } else if (hasDeprecationError) {
            view.showDeprecation(needsUpdate = false)
            view.hideRating()
            view.hideFavorites()
            view.hideAnnouncement()
            view.hideProducts()
        } else {
            view.hideDeprecation()
        }
    }

    /**
     * If the login state cannot be read, the history is hidden. loadTransferable also sets this
     * toggle, and the later result wins.
     */
    private fun showHideTicketHistory() {
        subscribeToDisposer(
            sessionUseCase.isLoggedInMaybe().observeOnMain(),
            { loggedIn ->
                view.toggleTicketHistory(loggedIn)
            },
            {
                view.toggleTicketHistory(false)
            }
        )
    }

    /**
     * The announcement is hidden whether the dismissal succeeds or fails.
     */
    fun closeAnnouncement() {
        subscribeToDisposer(
            announcementUseCase.dismiss(),
            {
                view.hideAnnouncement()
            },
            {
                view.hideAnnouncement()
            }
        )
    }

    fun downloadAboTicket() {
        // LOADING is shown right away. The next emission of aboStateUseCase replaces it through
        // onAboStateChange.
        context.run { AboWorker.run(this) }
        view.setAboState(AboState.LOADING, false)
    }

    fun editFavorites() {
        navigator.navigate(MobitickNavDestination.FavoritesEdit)
    }

    fun loadGuthaben() {
        view.showGuthabenLoading()

        subscribeToDisposer(
            loadGuthabenUseCase
                .execute()
                .retryOnConnectivityError(3)
                .observeOnMain(),
            { guthaben -> view.showGuthaben(guthaben) },
            { view.showGuthabenError(it) }
        )
    }

    /**
     * The Streifenkarte is cached before the deprecation filter, so it stays current even while
     * products are hidden; showStreifenkarte checks deprecation on its own.
     */
    fun loadProducts() {
        view.showProductsLoading()

        subscribeToDisposer(
            productCatalogUseCase
                .getProductGroups()
                .retryOnConnectivityError(3)
                .doOnNext {
                    streifenkarte = it.firstOrNull(ProductGroupDto::isStreifenkarte)
                }
                .filter { !hasDeprecationError }
                .observeOnMain(),
            { productGroups ->
                view.showProducts(productGroups)
            },
            { view.showProductsError(it) }
        )
    }

    fun loadTickets() {
        view.showTicketsLoading()

        subscribeToDisposer(
            loadTicketsUseCase
                .activeObservable()
                .observeOnMain(),
            { tickets ->
                view.showTickets(tickets)
                // Every successful load sets this flag and checks onboarding again; aboTourShown
                // keeps the tour from repeating.
                isInitialized = true
                showAboOnboarding()
            },
            { view.showTicketsError(it) }
        )
    }

    /**
     * The announcements, the transferable list and the history toggle all come from one overview
     * result; an error goes to the same ticket error view as loadTickets.
     */
    fun loadTransferable() {
        subscribeToDisposer(
            loadActiveTicketsUseCase.execute()
                .observeOnMain(),
            { ticketsOverview ->
                view.showTicketAnnouncements(ticketsOverview.announcements)
                view.showTransferable(ticketsOverview.tickets)
                view.toggleTicketHistory(ticketsOverview.hasTicketHistory)
            },
            { view.showTicketsError(it) }
        )
    }

    override fun onAttached() {
        super.onAttached()
        // Must come before refresh, because refreshSubject does not replay. Since this first
        // refresh is not enforced, the first ticket load comes about five seconds after attach.
        initializeRefresh()
        refresh(false)
        onLoginChange()
        onTicketDelete()
        onAboStateChange()
        onResume()
        trackScreen(Tracking.Screen.HOME)
    }

    fun openAnnouncementLink(link: String) {
        view.openAnnouncementLink(link)
    }

    fun ratingCanceled() {
        ratingUseCase.markThisVersionAsRated()
    }

    fun ratingRate(rating: Int) {
        subscribeToDisposer(
            ratingUseCase.rate(context, rating),
            {},
            {}
        )
    }

    /**
     * With withOnResume, the three loads sit only in the last callback given for the on-resume
     * run, and the first two callbacks ignore values and errors. Without it, they run at once.
     */
    fun reload(withOnResume: Boolean) {
        if (withOnResume) {
            subscribeToDisposer(
                onResumeUseCase.execute(context, OnResumeReason.ManuallyReload)
                    .toObservable()
                    .observeOnMain(),
                {},
                {},
                {
                    loadGuthaben()
                    loadTickets()
                    loadTransferable()
                }
            )
        } else {
            loadGuthaben()
            loadTickets()
            loadTransferable()
        }
    }

    fun showAnnouncementNotice(announcement: MyTicketsItem.TicketAnnouncementItem) {
        // The test flavor is taken from the handler's app infos and passed to the dialog.
        val isTest = isFlavorTest(mobitickInfoHandler.appInfos.appFlavor)

        AboAnnouncementDialog(context, announcement, isTest).apply {
            this.show()
        }
    }

    fun showStreifenkarte(consumer: ProductConsumerDto) {
        // Reads the deprecation state from the use case, not from the cached hasDeprecationError
        // flag.
        if (!deprecationUseCase.hasDeprecationError()) {
            streifenkarte?.run { navigator.navigate(MobitickNavDestination.ProductDetail(this, consumer = consumer)) }
        }
    }

    fun showTicket(ticket: Ticket) {
        // The order matters. For a transferable ticket, "never possible" is checked before "no
        // free transfers left", and only then is the transfer offered. A ticket that is not
        // transferable opens its detail screen.
        when {
            ticket.isTransferable && ticket.isTransferNeverPossible -> view.errorTransferNeverPossible()
            ticket.isTransferable && ticket.hasNoMoreFreeTransfers() -> view.errorNoMoreTransfer()
            ticket.isTransferable -> view.askTransfer(ticket)
            else -> navigator.navigate(MobitickNavDestination.TicketDetail(ticket))
        }
    }

    fun showTickets() {
        navigator.navigate(MobitickNavDestination.TicketList)
    }

    fun transfer(ticket: Ticket) {
        view.toggleTransferInProgressDialog(true)
        subscribeToDisposer(
            transferUseCase.execute(ticket)
                .observeOnMain()
                .doOnEach {
                    view.toggleTransferInProgressDialog(false)
                },
            {
                // On success the user goes to the product list with a success message and does not
                // stay on the home screen.
                val message = AppMessage(context.getString(R.string.mt_transfer_success), AppMessageType.SUCCESS)
                navigator.navigate(MobitickNavDestination.ProductList(message))
            },
            {
                // The error is unwrapped before display, so the view gets the inner exception.
                view.showTransferError(it.unwrapException())
            }
        )
    }
}
