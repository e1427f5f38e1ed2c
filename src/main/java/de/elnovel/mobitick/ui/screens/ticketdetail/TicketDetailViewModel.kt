/*
 * Holds the ticket for a detail screen in a state flow and derives several state flows from it:
 * the decrypted barcode, the decrypted control graphic, a fresh-purchase warning flag, a
 * per-second counter text and an animation flag. Until initWithTicket or initWithUuid sets a
 * ticket, every derived flow keeps its initial value. The caller must set currentContext so
 * counter text and brightness can reach resources and the activity; while it is unset or
 * collected, counter emits null.
 */
package de.elnovel.mobitick.ui.screens.ticketdetail

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.findActivity
import de.elnovel.mobitick.common.formatDE
import de.elnovel.mobitick.common.brightness
import de.elnovel.mobitick.coroutine.stateInCatching
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.repository.TicketRepository
import de.elnovel.mobitick.usecase.DecryptTicketUseCase
import de.elnovel.mobitick.view.MobitickNavDestination
import java.lang.ref.WeakReference
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

internal class TicketDetailViewModel : ViewModel() {
    companion object {
        /**
         * Seconds after purchase during which a ticket counts as fresh; showWarning, counter and
         * animate all compare against it.
         */
        private const val FRESH_PURCHASE_DURATION_SEC = 60
    }

    private val decryptTicketUseCase = DecryptTicketUseCase()
    var currentContext: WeakReference<Context>? = null
    val ticketRepository: TicketRepository = ValviNor.services.database.ticketRepo

    val ticket: MutableStateFlow<Ticket?> = MutableStateFlow(null)

    /**
     * flatMapLatest cancels decryption for a previous ticket when a new one is set, and only the
     * first element of each decrypted pair is kept.
     */
    val barcode = ticket.filterNotNull().flatMapLatest {
        decryptTicketUseCase.decryptBarcode(it).map { it.first }
    }.flowOn(Dispatchers.Default).flowOn(Dispatchers.Main).stateInCatching(viewModelScope, initialValue = null)
    val controlgraphic = ticket.filterNotNull().map {
        decryptTicketUseCase.decryptGraphic(it)
    }.flowOn(Dispatchers.Default).flowOn(Dispatchers.Main).stateInCatching(viewModelScope, initialValue = null)

    /**
     * Re-emits every second while the ticket is at most 60 s past purchase and not an Abo. It then
     * emits false once and ends, so the state stays false. For example, 59 s gives true, and 61 s
     * gives false and stops. A null ticket emits false at once.
     */
    val showWarning = ticket.flatMapLatest {
        flow {
            while (true) {
                var result = false
                if (it != null) {
                    if (it.timeFromPurchase() <= FRESH_PURCHASE_DURATION_SEC && !it.isAbo) result =
                        true
                }
                emit(result)
                if (!result) {
                    break
                }
                delay(1000)
            }
        }
    }.flowOn(Dispatchers.Default).flowOn(Dispatchers.Main).stateInCatching(viewModelScope, initialValue = false)

    /**
     * Null tickets are filtered out, so the loop only starts for a set ticket, and setting a new
     * ticket restarts it.
     */
    val counter = ticket.filterNotNull().flatMapLatest {
        flow {
            while (true) {
                emit(counter(it))
                delay(1000)
            }
        }
    }.flowOn(Dispatchers.Default).flowOn(Dispatchers.Main).stateInCatching(viewModelScope, initialValue = null)

    /**
     * Returns the display text and a highlight flag. The result is null when the ticket is expired
     * or no context is available. A zero time from validity begin with a begin date shows that
     * date. Positive elapsed time on a fresh, non-Abo ticket shows seconds since purchase, padded
     * so 7 becomes "07".
     */
    private fun counter(ticket: Ticket): Pair<String, Boolean>? {
        val timeFromValidityBegin = ticket.timeFromValidityBegin()
        val validityBegin = ticket.payload?.validityBegin

        if (ticket.isExpired()) return null
        val context = getContext() ?: return null

        return when {
            timeFromValidityBegin == 0L && validityBegin != null -> {
                // display validity
                Pair(
                    context.getString(
                        R.string.mt_ticket_detail_counter_validity, validityBegin.formatDE("dd.MM.yyyy")
                    ), true
                )
            }


            else -> {
                if (timeFromValidityBegin > 0 && !ticket.isAbo && ticket.timeFromPurchase() <= FRESH_PURCHASE_DURATION_SEC) {
                    // display seconds since purchase while the ticket is fresh
                    Pair(ticket.timeFromPurchase().toString().padStart(2, '0'), true)
                } else {
                    // display current time
                    Pair(Date().formatDE("HH:mm:ss"), false)
                }
            }
        }
    }

    val animate = ticket.flatMapLatest {
        flow {
            while (true) {
                // True only after validity has begun and at least 60 s have passed since purchase.
                // At exactly 60 s, this flag is true and the counter still shows seconds.
                emit(it != null && it.timeFromValidityBegin() > 0 && it.timeFromPurchase() >= FRESH_PURCHASE_DURATION_SEC)
                delay(1000)
            }
        }
    }.flowOn(Dispatchers.Default).flowOn(Dispatchers.Main).stateInCatching(viewModelScope, initialValue = false)

    fun initWithTicket(tick: Ticket) {
        this.ticket.value = tick
    }

    fun initWithUuid(uuid: String) {
        // A null lookup result sets both flags to false, while barcode, graphic and counter keep
        // their last values.
        ticket.value = ticketRepository.findByUuid(uuid)
    }

    private fun getContext(): Context? {
        return currentContext?.get()
    }

    fun brightenScreen() {
       getContext()?.findActivity()?.brightness = 1.0f
    }

    fun resetBrightenScreen() {
        getContext()?.findActivity()?.brightness = -1f
    }

    /**
     * Does nothing when no ticket is set.
     */
    fun closeIfTicketIsExpired() {
        if (ticket.value?.isExpired() == true) {
            emitEvent(Event.GoTo(MobitickNavDestination.ProductList()))
        }
    }
}
