/*
 * Shows a horizontal list of cards for the user's tickets, credit balances and subscription state,
 * with a header, a loading spinner and a refresh icon. Each public show or set method replaces one
 * source list and calls refresh. Refresh rebuilds the shared items list in a fixed order under
 * itemsLock, notifies the adapter and updates the header and the icons. The inner adapter reads
 * the same list under the same lock to choose and bind each card. A Timer ticks every second on
 * the main thread to drop expired tickets and update their remaining validity, and it is cancelled
 * when the view detaches.
 */
package de.elnovel.mobitick.view.home.mytickets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.indicesMatching
import de.elnovel.mobitick.databinding.MyTicketsViewBinding
import de.elnovel.mobitick.http.ProductConsumerDto
import de.elnovel.mobitick.http.TicketAnnouncementDto
import de.elnovel.mobitick.model.AboState
import de.elnovel.mobitick.model.GuthabenList
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.reactive.runOnMainThread
import de.elnovel.mobitick.view.MobitickNavigator
import java.util.Collections
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class MyTicketsView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private inner class MyTicketsAdapter : RecyclerView.Adapter<ViewHolder>() {

        /**
         * These view type ids must agree between getItemViewType and onCreateViewHolder, and any
         * other value makes onCreateViewHolder throw.
         */
        private val typeGuthabenItemView = 1
        private val typeTicketItemView = 2
        private val typeTicketErrorItemView = 3
        private val typeAboLoadingItemView = 4
        private val typeAboErrorItemView = 6

        private val typeTicketAnnouncementItemView = 7

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return when {
                viewType == typeGuthabenItemView -> GuthabenViewHolder.create(parent)
                viewType == typeTicketItemView -> TicketViewHolder.create(parent)
                viewType == typeTicketErrorItemView -> TicketErrorViewHolder.create(parent)
                viewType == typeAboLoadingItemView -> AboLoadingViewHolder.create(parent)
                viewType == typeAboErrorItemView -> AboErrorViewHolder.create(parent)
                viewType == typeTicketAnnouncementItemView -> TicketAnnouncementViewHolder.create(parent)
                else -> throw IllegalStateException("Invalid view holder type received")
            }.also {
                // Every card gets an elevation of 8, which this call treats as pixels, whatever
                // its type.
                ViewCompat.setElevation(it.itemView, 4f * 2)
            }
        }

        /**
         * Reads under the same lock that refreshListItems holds while it clears and refills the
         * list, so it never sees the list half rebuilt.
         */
        override fun getItemViewType(position: Int): Int {
            return itemsLock.withLock {
                when (items[position]) {
                    is MyTicketsItem.GuthabenItem -> typeGuthabenItemView
                    is MyTicketsItem.TicketItem -> typeTicketItemView
                    is MyTicketsItem.TicketErrorItem -> typeTicketErrorItemView
                    is MyTicketsItem.AboLoadingItem -> typeAboLoadingItemView
                    is MyTicketsItem.AboErrorItem -> typeAboErrorItemView
                    is MyTicketsItem.TicketAnnouncementItem -> typeTicketAnnouncementItemView
                }
            }
        }

        override fun getItemCount(): Int {
            return itemsLock.withLock { items.size }
        }

        /**
         * Each cast relies on getItemViewType having created the matching holder for this
         * position. AboLoadingItem is a static card and needs no binding.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            itemsLock.withLock {
                when (val item = items[position]) {
                    is MyTicketsItem.GuthabenItem -> {
                        (holder as GuthabenViewHolder).bind(item, onGuthabenClicked)
                    }
                    is MyTicketsItem.TicketItem -> {
                        (holder as TicketViewHolder).bind(item, onTicketClicked)
                    }
                    is MyTicketsItem.TicketErrorItem -> {
                        (holder as TicketErrorViewHolder).bind()
                    }
                    is MyTicketsItem.AboErrorItem -> {
                        (holder as AboErrorViewHolder).bind(onAboErrorClicked)
                    }
                    is MyTicketsItem.TicketAnnouncementItem -> {
                        (holder as TicketAnnouncementViewHolder).bind(item, onAboAnnouncementClicked)
                    }
                    is MyTicketsItem.AboLoadingItem -> {}
                }
            }
        }

        /**
         * Payloads only come from updateTicketValidity. An empty payload list means a full bind,
         * and holders other than TicketViewHolder ignore payloads.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
            if(payloads.isEmpty()) {
                onBindViewHolder(holder, position)
            } else if(holder is TicketViewHolder) {
                holder.bindPartially(payloads)
            }
        }

        /**
         * This runs on every timer tick. Removing cards one at a time with notifyItemRemoved lets
         * the RecyclerView animate only those cards instead of rebinding the whole list.
         */
        private fun removeExpiredTickets() {
            itemsLock.withLock {
                try {
                    // Positions come from the list before any removal and are removed from the last
                    // one backwards, so earlier positions stay valid; any exception here is swallowed
                    // inside the lock.
                    items.indicesMatching { it is MyTicketsItem.TicketItem && it.isExpired }.reversed().forEach {
                        items.removeAt(it.toInt())
                        notifyItemRemoved(it.toInt())
                    }
                } catch (e: Exception) { }
            }
        }

        /**
         * Sends the RemainingValidity payload to every ticket card, so only the countdown is
         * rebound. Positions are read after removeExpiredTickets in the same tick, so they match
         * the shortened list.
         */
        private fun updateTicketValidity() {
            itemsLock.withLock {
                items.forEachIndexed { i, item ->
                    if(item is MyTicketsItem.TicketItem) {
                        notifyItemChanged(i, TicketViewHolder.PartialBind.RemainingValidity)
                    }
                }
            }
        }

        /**
         * The first run starts after 1000 ms and then repeats every 1000 ms on the Timer's own
         * thread. The work is posted to the main thread because both the adapter notifications and
         * the views must be used there. refreshUi runs last so that the header and list visibility
         * reflect any removals.
         */
        fun scheduleViewUpdatesUsing(timer: Timer) {
            timer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    runOnMainThread {
                        removeExpiredTickets()
                        updateTicketValidity()
                        refreshUi()
                    }
                }
            }, 1000, 1000)
        }
    }

    /**
     * These flags are only read by refreshUi. Each loading flag is cleared by its own result or
     * error call.
     */
    private var guthabenLoading = false
    private var ticketsLoading = false
    private var refreshIconVisible = false

    private lateinit var binding: MyTicketsViewBinding

    /**
     * Each source list is replaced as a whole by its setter. items is rebuilt from all of them on
     * every refresh.
     */
    private var ticketItems = listOf<MyTicketsItem>()
    private var ticketAboItems = listOf<MyTicketsItem>()
    private var ticketErrorItems = listOf<MyTicketsItem>()
    private var transferableItems = listOf<MyTicketsItem>()
    private var ticketAnnouncementItems = listOf<MyTicketsItem>()
    private var guthabenItems = listOf<MyTicketsItem>()
    /**
     * Single calls on items are synchronized by the list itself. Sequences of calls, such as clear
     * followed by addAll, or reads by index, also take itemsLock.
     */
    private val items = Collections.synchronizedList(mutableListOf<MyTicketsItem>())
    private val itemsLock = ReentrantLock()

    var navigator: MobitickNavigator? = null

    var onTicketHistoryClicked: () -> Unit = {}
    var onTicketClicked: (Ticket) -> Unit = {}
    var onGuthabenClicked: (ProductConsumerDto) -> Unit = {}

    var onRefreshClicked: () -> Unit = {}
    var onAboErrorClicked: () -> Unit = {}
    var onAboAnnouncementClicked: (MyTicketsItem.TicketAnnouncementItem) -> Unit = {}

    /**
     * There is one timer per view. It is scheduled only in init and cancelled on detach, and a
     * cancelled java.util.Timer cannot be scheduled again.
     */
    private val timer = Timer()

    init {
        val inflater = LayoutInflater.from(context)
        // Inflating with attachToRoot set to true adds the layout's children to the root view that
        // rootView returns.
        binding = MyTicketsViewBinding.inflate(inflater, rootView as ViewGroup, true)

        binding.refreshIcon.setOnClickListener { onRefreshClicked() }
        binding.ticketsViewHistory.setOnClickListener { onTicketHistoryClicked() }
        binding.ticketsViewList.setHasFixedSize(true)
        binding.ticketsViewList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.ticketsViewList.adapter = MyTicketsAdapter().apply {
            scheduleViewUpdatesUsing(timer)
        }
    }

    private fun refresh() {
        refreshListItems()
        refreshUi()
    }

    /**
     * The order of the addAll calls sets the card order from left to right. For example, one
     * ticket error, two tickets and one credit balance give positions 0, 1, 2 and 3, with the
     * error first and the credit last.
     */
    private fun refreshListItems() {
        itemsLock.withLock {
            items.clear()
            items.addAll(ticketErrorItems)
            items.addAll(ticketAnnouncementItems)
            items.addAll(ticketAboItems)
            items.addAll(ticketItems + transferableItems)
            items.addAll(guthabenItems)
        }

        // A full data-set change rebinds every card, because the list may have been reordered
        // completely.
        binding.ticketsViewList.adapter?.notifyDataSetChanged()
    }

    /**
     * Called by refresh and by each timer tick.
     */
    internal fun refreshUi() {
        // While either load is running, the spinner takes the place of the refresh icon.
        if (guthabenLoading || ticketsLoading) {
            binding.loadingProgress.visibility = View.VISIBLE
            binding.refreshIcon.visibility = View.GONE
        } else {
            binding.loadingProgress.visibility = View.GONE
            binding.refreshIcon.visibility = if (refreshIconVisible) View.VISIBLE else View.GONE
        }
        // The header shows the empty text only when nothing is loading. The list itself is hidden
        // whenever items is empty, even during a load.
        if (items.isEmpty() && !guthabenLoading && !ticketsLoading) {
            binding.ticketsViewHeader.text = resources.getString(R.string.mt_my_tickets_header_empty)
        } else {
            binding.ticketsViewHeader.text = resources.getString(R.string.mt_my_tickets_header)
        }
        binding.ticketsViewList.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timer.cancel()
    }

    /**
     * With debugShowError set and the state ERROR, two AboErrorItem cards are added. Other states
     * add only the debug card, if debugShowError is set.
     */
    fun setAboState(state: AboState, debugShowError: Boolean) {
        ticketAboItems = mutableListOf<MyTicketsItem>().apply {
            if (debugShowError) {
                add(MyTicketsItem.AboErrorItem)
            }
            when (state) {
                AboState.LOADING -> add(MyTicketsItem.AboLoadingItem)
                AboState.ERROR   -> add(MyTicketsItem.AboErrorItem)
                else -> {}
            }
        }

        refresh()
    }

    /**
     * Balances are mapped to cards and sorted by the ordinal of their account enum.
     * refreshIconVisible is left unchanged here.
     */
    fun showGuthaben(guthabenList: GuthabenList) {
        guthabenLoading = false
        guthabenItems = guthabenList
                .allNonZero()
                .map { MyTicketsItem.GuthabenItem(it.streifenguthaben.toInt(), it.guthabenKonto) }
                .sortedBy { it.konto.ordinal }

        refresh()
    }


    /**
     * The refresh icon stays visible until showGuthabenLoading clears it.
     */
    fun showGuthabenError() {
        guthabenLoading = false
        refreshIconVisible = true
        guthabenItems = emptyList()

        refresh()
    }

    fun showGuthabenLoading() {
        guthabenLoading = true
        refreshIconVisible = false
        guthabenItems = emptyList()

        refresh()
    }

    fun showTicketAnnoucnements(ticketAnnouncements: List<TicketAnnouncementDto>) {
        ticketAnnouncementItems = ticketAnnouncements.map { MyTicketsItem.TicketAnnouncementItem(it) }

        refresh()
    }

    /**
     * Tickets are sorted with the latest validityBegin first. Kotlin places null keys last in a
     * descending sort.
     */
    fun showTickets(tickets: List<Ticket>) {
        ticketsLoading = false

        val ticketItems = tickets
                .sortedByDescending { it.payload?.validityBegin }
                .map { MyTicketsItem.TicketItem(it) }

        // Tickets for which neither isValidNow nor isValidInFuture holds appear in none of the
        // four groups, so they get no card.
        val validAboTickets = ticketItems.filter { it.ticket.isAbo() && it.isValidNow }
        val validNonAboTickets = ticketItems.filter { !it.ticket.isAbo() && it.isValidNow }
        val laterAboTickets = ticketItems.filter { it.ticket.isAbo() && it.isValidInFuture }
        val laterNonAboTickets = ticketItems.filter { !it.ticket.isAbo() && it.isValidInFuture }

        // filter keeps the sorted order within each group. For example, a future subscription
        // ticket, a current single ticket and a current subscription ticket come out as the
        // current subscription, then the current single, then the future subscription.
        this.ticketItems = validAboTickets + validNonAboTickets + laterAboTickets + laterNonAboTickets
        this.ticketErrorItems = emptyList()

        refresh()
    }

    /**
     * Transferable tickets and credit balances stay in place, and only the ticket cards are
     * swapped for the error card.
     */
    fun showTicketsError() {
        refreshIconVisible = true
        ticketsLoading = false
        ticketErrorItems = listOf(MyTicketsItem.TicketErrorItem)
        ticketItems = emptyList()

        refresh()
    }

    /**
     * Clears both the tickets and their error card, so only the other source lists show while
     * loading.
     */
    fun showTicketsLoading() {
        ticketsLoading = true
        binding.loadingProgress.visibility = View.VISIBLE
        ticketItems = emptyList()
        ticketErrorItems = emptyList()

        refresh()
    }

    /**
     * No validity filter is applied here. A missing validityBegin counts as 0, which places such
     * tickets last, and these cards always come after the regular ticket cards.
     */
    fun showTransferable(tickets: List<Ticket>) {
        transferableItems = tickets
            .map { MyTicketsItem.TicketItem(it) }
            .sortedByDescending { it.ticket.payload?.validityBegin ?: 0L }

        refresh()
    }

    /**
     * Only switches the history entry's visibility and does not rebuild the list.
     */
    fun toggleTicketHistory(visible: Boolean) {
        binding.ticketsViewHistory.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
