/*
 * Builds the single list shown on the My Tickets screen by combining five state flows:
 * announcements, abo status rows, active tickets, transferable tickets and credit rows. Each of
 * these flows is shared with WhileSubscribed, so its upstream only runs while something collects
 * items. Clicks arrive through onItemClicked and lead to ticket details, the product screen, the
 * abo download worker, an announcement dialog or the transfer flow. A transfer takes two steps:
 * askTransfer stores the ticket and raises the prompt, then transfer or cancelTransfer consumes
 * it. Dialogs and the tour need the Context that the screen places in currentContext.
 */
package de.elnovel.mobitick.ui.screens.home.components.mytickets

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickTour
import de.elnovel.mobitick.coroutine.launchCatchingInIO
import de.elnovel.mobitick.error.InvalidSessionError
import de.elnovel.mobitick.error.InvalidSessionErrorOnBuy
import de.elnovel.mobitick.error.NoSessionError
import de.elnovel.mobitick.error.NoSessionErrorOnBuy
import de.elnovel.mobitick.error.handleError
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.http.GuthabenKontoDto
import de.elnovel.mobitick.http.ProductConsumerDto
import de.elnovel.mobitick.model.AboState
import de.elnovel.mobitick.model.AppMessage
import de.elnovel.mobitick.model.AppMessageType
import de.elnovel.mobitick.model.MyTicketsItem
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.model.isRequirementForOnboarding
import de.elnovel.mobitick.ui.screens.tickethistory.ticketHistoryResetScrollPosition
import de.elnovel.mobitick.usecase.AboStateUseCase
import de.elnovel.mobitick.usecase.ActiveTicketsUseCase
import de.elnovel.mobitick.usecase.DebugUseCase
import de.elnovel.mobitick.usecase.DeprecationUseCase
import de.elnovel.mobitick.usecase.LoadGuthabenUseCase
import de.elnovel.mobitick.usecase.LoadTicketsUseCase
import de.elnovel.mobitick.usecase.ProductCatalogUseCase
import de.elnovel.mobitick.usecase.SessionUseCase
import de.elnovel.mobitick.usecase.cart.BuyCartUseCase
import de.elnovel.mobitick.usecase.cart.TransferUseCase
import de.elnovel.mobitick.view.MobitickNavDestination
import de.elnovel.mobitick.view.dialog.AboAnnouncementDialog
import de.elnovel.mobitick.view.dialog.BuyInProgressDialog
import de.elnovel.mobitick.view.tour.AboTourViewImpl
import de.elnovel.mobitick.worker.AboWorker
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyTicketsViewModel : ViewModel() {

    private val aboStateUseCase = AboStateUseCase()
    internal val debugUseCase = DebugUseCase()
    private val loadTicketsUseCase = LoadTicketsUseCase()
    private val activeTicketsUseCase = ActiveTicketsUseCase()
    internal val loadGuthabenUseCase = LoadGuthabenUseCase()
    private val deprecationUseCase = DeprecationUseCase()
    private val productCatalogUseCase = ProductCatalogUseCase()
    internal val transferUseCase = TransferUseCase()
    private val buyCartUseCase = BuyCartUseCase()
    private val sessionUseCase = SessionUseCase()

    /**
     * Held weakly so the view model does not keep the screen's Context reachable; a null or
     * cleared reference makes every dialog, tour and transfer step return without doing anything.
     */
    var currentContext: WeakReference<Context>? = null

    /**
     * A null active ticket or missing announcements gives an empty list rather than null.
     */
    private val announcements: StateFlow<List<MyTicketsItem.TicketAnnouncementItem>> = activeTicketsUseCase.activeTickets.map { activeTicket ->
        activeTicket?.announcements?.map { MyTicketsItem.TicketAnnouncementItem(it) }.orEmpty()
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())

    /**
     * Sorted newest validityBegin first, and a ticket without a payload counts as 0 and goes last,
     * so begins of 5, null and 9 come out as 9, 5, null.
     */
    private val transferableTicketItems = activeTicketsUseCase.activeTickets.map { activeTicket ->
        activeTicket?.tickets?.map { MyTicketsItem.TicketItem(it) }?.sortedByDescending { it.ticket.payload?.validityBegin ?: 0 }.orEmpty()
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())

    /**
     * Holds the ticket waiting for transfer; dismissTransfer leaves it set, so a later transfer
     * call can still use it.
     */
    val transferTicket = MutableStateFlow<Ticket?>(null)
    val askTransferTicket = MutableStateFlow(false)
    private val internalLoading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = internalLoading

    /**
     * Set to true when loading credit or tickets fails; this class never sets it back to false.
     */
    internal val internalCanRefresh = MutableStateFlow(false)
    val canRefresh: StateFlow<Boolean> = internalCanRefresh

    private val internalTicketHistoryEnabled = activeTicketsUseCase.activeTickets.map {
        it?.hasTicketHistory ?: false
    }

    val ticketHistoryEnabled = internalTicketHistoryEnabled
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), false)

    /**
     * Merging the two sources means either a login-state change or a completed purchase triggers a
     * fresh credit load; results are ordered by the enum ordinal of the account.
     */
    private val stripeCreditItems: StateFlow<List<MyTicketsItem.GuthabenItem>> = merge(sessionUseCase.isLoggedIn(), buyCartUseCase.lastBuyFlow()).map {
        try {
            loadGuthabenUseCase.execute().allNonZero().map {
                MyTicketsItem.GuthabenItem(streifen = it.streifenguthaben.toInt(), konto = it.guthabenKonto)
            }.sortedBy { it.konto.ordinal }
        } catch (e: Throwable) {
            internalCanRefresh.tryEmit(true)
            emptyList()
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())

    /**
     * Expired tickets are dropped, then the rest is ordered abo-valid-now, other-valid-now,
     * abo-future, other-future; for example single-now, abo-future, abo-now becomes abo-now,
     * single-now, abo-future. A ticket that is neither valid now nor in the future appears in no
     * group.
     */
    private val ticketItems: StateFlow<List<MyTicketsItem>> = loadTicketsUseCase.activeFlow().map { tickets ->
        val mapped = tickets.map(MyTicketsItem::TicketItem).filter { !it.isExpired }

        mapped.filter { it.ticket.isAbo && it.isValidNow } +
            mapped.filter { !it.ticket.isAbo && it.isValidNow } +
            mapped.filter { it.ticket.isAbo && it.isValidInFuture } +
            mapped.filter { !it.ticket.isAbo && it.isValidInFuture }
    }.catch<List<MyTicketsItem>> {
        internalCanRefresh.tryEmit(true)
        emit(listOf(MyTicketsItem.TicketErrorItem))
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())

    private val aboTicketItems: StateFlow<List<MyTicketsItem>> = aboStateUseCase.aboState.map { aboState ->
        buildList {
            // The debug flag adds its error row before the state-based one, so in the ERROR state
            // two error rows appear.
            if (debugUseCase.debugShowAboError) add(MyTicketsItem.AboErrorItem)
            when (aboState) {
                AboState.LOADING -> add(MyTicketsItem.AboLoadingItem)
                AboState.ERROR -> add(MyTicketsItem.AboErrorItem)
                else -> Unit
            }

            // show the abo onboarding tour if required
            showAboOnboarding(aboState)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())

    /**
     * The MyTickets Items
     */
    val items: StateFlow<List<MyTicketsItem>> = combine(
        announcements,
        aboTicketItems,
        ticketItems,
        transferableTicketItems,
        stripeCreditItems,
    ) { lists -> lists.flatMap { it } }
        .flowOn(Dispatchers.IO)
        .flowOn(Dispatchers.Main)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(),
            initialValue = emptyList(),
        )

    /**
     * Kept in a field so that both the success path and the failure path of transfer can hide it.
     */
    private var transferInProgressDialog: BuyInProgressDialog? = null

    internal fun getContext(): Context? = currentContext?.get()

    /**
     * Limits the abo tour to at most one showing per view model instance.
     */
    private var aboTourShown = false
    internal suspend fun showAboOnboarding(aboState: AboState) = withContext(Dispatchers.Main) {
        if (aboState.isRequirementForOnboarding && !aboTourShown) {
            // Blocks the main thread until the tour-visibility stream emits; while another tour is
            // visible the flag stays false, so a later abo state can retry.
            val isTourBlocked = ValviNor.isTourVisible.blockingFirst()
            if (!isTourBlocked) {
                aboTourShown = true
                // The flag is already set, so without a Context the tour is skipped for good.
                getContext()?.let {
                    AboTourViewImpl(
                        context = it,
                        viewScope = viewModelScope,
                        tour = MobitickTour.MOBIABO,
                    ).show(null)
                }
            }
        }
    }

    private fun showAnnouncementNotice(announcement: MyTicketsItem.TicketAnnouncementItem) {
        getContext()?.let {
            AboAnnouncementDialog(it, announcement).show()
        }
    }

    /**
     * Does nothing while a deprecation error is present; a missing product ends the coroutine
     * without navigating.
     */
    private fun showStripeCardProduct(account: GuthabenKontoDto) {
        if (deprecationUseCase.hasDeprecationError()) {
            return
        }
        viewModelScope.launchCatchingInIO {
            val product = productCatalogUseCase.getStreifenkarteProduct() ?: return@launchCatchingInIO
            val consumer = when (account) {
                GuthabenKontoDto.ERWACHSENER_KIND -> ProductConsumerDto.ERWACHSENER
                GuthabenKontoDto.U21 -> ProductConsumerDto.U21
            }
            emitEvent(Event.GoTo(MobitickNavDestination.ProductDetail(product, consumer = consumer)))
        }
    }

    private fun showTicket(ticket: Ticket) {
        // The "never possible" check comes before the "no free transfers" check, so a ticket that
        // matches both reports only the first error; non-transferable tickets open their detail
        // screen.
        if (ticket.isTransferable && ticket.isTransferNeverPossible()) {
            handleError(TransferError(), null)
        } else if (ticket.isTransferable && ticket.hasNoMoreFreeTransfers()) {
            handleError(TransferNoMoreFreeTransfersError(), null)
        } else if (ticket.isTransferable) {
            askTransfer(ticket)
        } else {
            emitEvent(Event.GoTo(MobitickNavDestination.TicketDetail(ticket)))
        }
    }

    /**
     * Clicking the abo error row starts the abo worker again to retry the download.
     */
    private fun downloadAboTicket() {
        val context = getContext() ?: return
        AboWorker.run(context)
    }

    fun askTransfer(ticket: Ticket) {
        // No transfer can start while a deprecation error is present.
        if (deprecationUseCase.hasDeprecationError()) return
        transferTicket.value = ticket
        askTransferTicket.value = true
    }

    fun cancelTransfer() {
        transferTicket.value = null
        askTransferTicket.value = false
    }

    fun dismissTransfer() {
        askTransferTicket.value = false
    }

    /**
     * The prompt and the pending ticket are cleared before the coroutine starts, so a repeated
     * call finds no ticket and returns.
     */
    fun transfer() {
        askTransferTicket.value = false
        val ticket = transferTicket.value ?: return
        transferTicket.tryEmit(null)

        viewModelScope.launch {
            // Without a Context the transfer is dropped, and the pending ticket has already been
            // cleared.
            val context = getContext() ?: return@launch

            transferInProgressDialog = BuyInProgressDialog(context, true).apply { show() }
            try {
                withContext(Dispatchers.IO) {
                    transferUseCase.execute(ticket, false)
                }
                transferInProgressDialog?.hide()

                // The transfer has already completed here; only the success message is skipped if
                // the Context is gone.
                val currentContext = getContext() ?: return@launch
                emitEvent(
                    Event.Show(
                        AppMessage(
                            message = currentContext.getString(R.string.mt_transfer_success),
                            type = AppMessageType.SUCCESS,
                        ),
                    ),
                )
            } catch (e: Throwable) {
                transferInProgressDialog?.hide()
                // Session errors are rewrapped as their purchase variants while keeping the
                // original cause; any other error passes through unchanged.
                handleError(
                    when (e) {
                        is NoSessionError -> NoSessionErrorOnBuy(cause = e.cause)
                        is InvalidSessionError -> InvalidSessionErrorOnBuy(cause = e.cause)
                        else -> e
                    }
                )
            }
        }
    }

    /**
     * Loading rows, ticket error rows and any other item types ignore clicks.
     */
    fun onItemClicked(item: MyTicketsItem) {
        when (item) {
            is MyTicketsItem.TicketItem -> showTicket(item.ticket)
            is MyTicketsItem.GuthabenItem -> showStripeCardProduct(item.konto)
            is MyTicketsItem.AboErrorItem -> downloadAboTicket()
            is MyTicketsItem.TicketAnnouncementItem -> showAnnouncementNotice(item)
            else -> Unit
        }
    }

    fun onTicketHistory() {
        // The history list's scroll position is reset before navigating, so it opens at its start.
        ticketHistoryResetScrollPosition()
        viewModelScope.launch {
            emitEvent(Event.GoTo(MobitickNavDestination.TicketList))
        }
    }
}
