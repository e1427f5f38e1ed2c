/*
 * Exercises the order cache on a SQLite database set up by hand with the order schema and a fixed
 * now. The first test saves a finalized order with four items plus an unpaid order. It checks
 * which items count as eligible for ticket download, both before and after a ticket is stored. The
 * second test checks that orders are kept apart by the boolean partition flag along with their
 * cache serial, and that deleting one partition leaves the other.
 */
package de.rendavia.core.order

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import de.rendavia.core.db.SqliteDatabaseManagerImpl_Factory
import de.rendavia.core.db.SqliteDatabaseManagerImpl_MembersInjector
import de.rendavia.core.model.order.Order
import de.rendavia.core.model.order.OrderItem
import de.rendavia.core.model.order.OrdersResponse
import de.rendavia.core.model.order.TicketContainer
import de.rendavia.core.orderprocess.transport.TransportOrderProcessConstants.STATE_FAILED
import de.rendavia.core.orderprocess.transport.TransportOrderProcessConstants.STATE_FINALIZED
import de.rendavia.core.orderprocess.transport.TransportOrderProcessConstants.STATE_WAITING_FOR_PAYMENT
import de.rendavia.shopGson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class OrderPeerTest {

    private val now = 1_700_000_000_000L
    /**
     * The order schema is injected into the database manager right away, before the peer below is
     * built on it.
     */
    private val database = SqliteDatabaseManagerImpl_Factory.newSqliteDatabaseManagerImpl(
        ApplicationProvider.getApplicationContext<Context>(), "shop.db"
    ).also { SqliteDatabaseManagerImpl_MembersInjector.injectInit(it, setOf(OrderSchema_Factory.newOrderSchema())) }
    private val peer = OrderPeer_Factory.newOrderPeer(database, shopGson())

    /**
     * By default an item is a ticket valid from one minute before now until one hour after.
     */
    private fun item(id: Long, end: Long = now + 3_600_000, type: String = "TICKET", invalidHere: Boolean = false) =
        OrderItem.builder().id(id).orderItemType(type).ticketInvalidForDevice(invalidHere)
            .validityStartDateTime(Date(now - 60_000)).validityStopDateTime(Date(end)).build()

    private fun order(id: Long, state: String, vararg items: OrderItem) =
        Order.builder().id(id).orderNumber("N$id").origin("app").orderState(state).orderItems(items.toList()).build()

    @Test
    fun onlyValidTicketsOfCompletedOrdersForThisDeviceAreFetched() {
        // Only item 11 qualifies: item 12 is invalid for this device, 13 is not a ticket, 14 ends
        // exactly at now, and order 2 is still waiting for payment.
        peer.saveOrdersResponse(OrdersResponse(listOf(
            order(1, STATE_FINALIZED, item(11), item(12, invalidHere = true), item(13, type = "TOKEN_PACKAGE"), item(14, end = now)),
            order(2, STATE_WAITING_FOR_PAYMENT, item(21)),
        ), "serial-1"), true)

        assertEquals(listOf(11L), peer.getEligibleOrderTicketKeys(now, false).map { it.orderItemId })

        peer.saveTicket(11, TicketContainer("NATIVE", "{}"))
        // Once a ticket is stored, the item drops out unless the second argument is true.
        assertTrue(peer.getEligibleOrderTicketKeys(now, false).isEmpty())
        assertEquals(listOf(11L), peer.getEligibleOrderTicketKeys(now, true).map { it.orderItemId })
        assertEquals("NATIVE", peer.getTicketByOrderItemId(11).type)
    }

    @Test
    fun ordersAreCachedPerPartitionWithTheirSerial() {
        val orders = listOf(order(1, STATE_FINALIZED, item(11), item(12)), order(2, STATE_FAILED, item(21)))
        peer.saveOrdersResponse(OrdersResponse(orders, "serial-1"), false)
        peer.saveTicket(11, TicketContainer("NATIVE", "{}"))

        val loaded = peer.loadOrdersResponse(false)
        assertEquals("serial-1", loaded.cacheSerial)
        assertEquals(orders, loaded.orders)
        assertTrue(loaded.orders[0].isCompleted)
        assertTrue(loaded.orders[1].isFailed)
        // The other partition holds nothing of what was saved.
        assertTrue(peer.loadOrdersResponse(true).orders.isEmpty())

        // clearing the active-tickets cache also drops every stored ticket
        peer.deleteOrders(true)
        assertNull(peer.getTicketByOrderItemId(11))
        assertFalse(peer.loadOrdersResponse(false).orders.isEmpty())
    }
}
