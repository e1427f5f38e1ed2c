/*
 * Keeps two carts, the current one and a retry one, in shared preferences, each as a JSON list of
 * ticket UUIDs under one key plus a purchase payload string under another. Reading a cart resolves
 * every UUID through TicketRepository, while writing stores only the UUIDs. A separate flow
 * reports how many UUIDs are stored, and a last-buy key lets observers react to completed
 * purchases.
 */
package de.elnovel.mobitick.repository

import com.google.gson.reflect.TypeToken
import de.elnovel.mobitick.common.Json
import de.elnovel.mobitick.coroutine.getLongFlow
import de.elnovel.mobitick.coroutine.keyChangedFlow
import de.elnovel.mobitick.model.Cart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

private const val SHARED_PREF_CART_TICKETS = "VALVINOR_CART_TICKETS"
private const val SHARED_PREF_CART_PURCHASEPAYLOAD = "VALVINOR_CART_PURCHASEPAYLOAD"
private const val SHARED_PREF_LAST_BUY = "VALVINOR_LAST_BUY"
private const val SHARED_PREF_RETRY_CART_TICKETS = "VALVINOR_RETRY_CART_TICKETS"
private const val SHARED_PREF_RETRY_CART_PURCHASEPAYLOAD =
    "VALVINOR_RETRY_CART_PURCHASEPAYLOAD"

class CartRepository(
    private val sharedPrefs: SharedPrefs,
    private val ticketRepository: TicketRepository,
) {

    private val jsonSerializer = Json()

    private fun get(prefCart: String, prefPurchasePayload: String): Cart {
        val uuids: List<String> = sharedPrefs.jsonSerializer.fromJson(
            sharedPrefs.getString(prefCart, "[]"),
            object : TypeToken<List<String>>() {},
        )
        // Example: three stored UUIDs of which one is unknown give two tickets, so the sizes
        // differ and the else branch runs.
        val tickets = uuids.mapNotNull { uuid -> ticketRepository.findByUuid(uuid) }
        // If any stored ticket can no longer be found, the stored cart is discarded
        if (tickets.size == uuids.size) {
            val purchasePayload = sharedPrefs.getString(prefPurchasePayload, "")

            return Cart(tickets, purchasePayload)
        } else {
            clear()

            return Cart.empty()
        }
    }

    private fun set(prefCart: String, prefPurchasePayload: String, cart: Cart) {
        sharedPrefs.apply {
            // Only each ticket's ticketUuid is persisted, so the ticket objects are looked up
            // again on every read.
            it.putString(prefCart, jsonSerializer.toJson(cart.tickets.map { ticket -> ticket.ticketUuid }))
            it.putString(prefPurchasePayload, cart.purchasePayload)
        }
    }

    private fun ticketsFlow(): Flow<List<String>> {
        // Each emission rereads and parses the stored list without resolving tickets, so UUIDs
        // that TicketRepository no longer knows still count.
        return sharedPrefs.sharedPrefs.keyChangedFlow(SHARED_PREF_CART_TICKETS).map {
            sharedPrefs.jsonSerializer.fromJson(
                sharedPrefs.getString(SHARED_PREF_CART_TICKETS, "[]"),
                object : TypeToken<List<String>>() {},
            )
        }
    }

    fun cartCountFlow(): Flow<Int> {
        return ticketsFlow().map {
            it.size
        }
    }

    /**
     * The property has no backing field, so every read repeats the preference parsing and ticket
     * lookups.
     */
    var cart: Cart
        get() = get(SHARED_PREF_CART_TICKETS, SHARED_PREF_CART_PURCHASEPAYLOAD)
        set(value) {
            set(SHARED_PREF_CART_TICKETS, SHARED_PREF_CART_PURCHASEPAYLOAD, value)
        }

    val lastBuy: Flow<Long>
        get() = sharedPrefs.getLongFlow(SHARED_PREF_LAST_BUY, 0L)

    var retryBuyCart: Cart
        get() = get(SHARED_PREF_RETRY_CART_TICKETS, SHARED_PREF_RETRY_CART_PURCHASEPAYLOAD)
        set(value) {
            set(SHARED_PREF_RETRY_CART_TICKETS, SHARED_PREF_RETRY_CART_PURCHASEPAYLOAD, value)
        }

    fun notifySuccessfulBuy() {
        // System.nanoTime is a monotonic counter, not a wall-clock time, so the stored value can
        // be compared with other nanoTime readings but not read as a date.
        sharedPrefs.setLong(SHARED_PREF_LAST_BUY, System.nanoTime())
    }

    fun clear() {
        cart = Cart.empty()
    }
}
