/*
 * Runs the transport order process and the order manager against the ShopStandIn to check the
 * order life cycle. process builds an order process for customer c-1001 that polls its state
 * through the shop's order process API, and startOrder submits the request built by order. The
 * order manager lists nothing while the order is unpaid. After shop.server.markPaid the request
 * finishes, and the next update lists the order and downloads its ticket. Logging out must
 * broadcast a list change, and unknown payment data must be refused.
 */
package de.rendavia.core.order

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import de.rendavia.FixedTimeSource
import de.rendavia.ShopStandIn
import de.rendavia.awaitMain
import de.rendavia.core.form.ErrorResponseParser_Factory
import de.rendavia.core.model.order.Order
import de.rendavia.core.model.orderprocess.OrderStateDto
import de.rendavia.core.model.orderprocess.temporder.OrderPoint
import de.rendavia.core.model.orderprocess.temporder.TempOrderItem
import de.rendavia.core.model.orderprocess.temporder.TempOrderRequest
import de.rendavia.core.model.ticket.VdvTicketContent
import de.rendavia.core.order.OrderManager.TicketDownloadStatus
import de.rendavia.core.orderprocess.base.OrderProcessApi
import de.rendavia.core.orderprocess.base.OrderProcessUpdateFactory_Factory
import de.rendavia.core.orderprocess.base.OrderStateDataAccessor_Factory
import de.rendavia.core.orderprocess.transport.TransportOrderProcessImplFactory
import de.rendavia.core.process.request.StatefulProcessRequestBuilderFactory
import de.rendavia.core.process.state.PollingProcessStateWatcher_Factory
import de.rendavia.core.process.state.ProcessStateFactoryImpl_Factory
import de.rendavia.core.smt.NopSmtManagerImpl_Factory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class OrderManagerImplTest {

    private val shop = ShopStandIn()
    /**
     * Logs in when the test instance is built, so every test starts with a logged-in customer.
     */
    private val login = shop.logIn()
    private val orderApi = shop.api(OrderApi::class.java)
    /**
     * Its device id matches the one given in each order request.
     */
    private val smt = NopSmtManagerImpl_Factory.newNopSmtManagerImpl("device-1")

    @After
    fun stop() = shop.stop()

    /**
     * Builds one adult ticket for article single-2-ADULT at 5.60, valid from now and starting at
     * Marienplatz. Only the payment data uid varies: pd-1 is accepted and pd-unknown is refused.
     */
    private fun order(paymentDataUid: String?) = TempOrderRequest.builder()
        .paymentDataUid(paymentDataUid).paymentMethod("LOGPAY_CREDIT_CARD").deviceId("device-1")
        .orderItems(listOf(TempOrderItem().apply {
            quantity = 1
            articleSerialNumber = "single-2-ADULT"
            priceWithTax = BigDecimal("5.60")
            validityStartDateTime = Date()
            validityStartPoint = OrderPoint.builder().pointId("de:09162:2").name("Marienplatz").region("München").build()
        })).build()

    /**
     * Every dependency is passed as a provider lambda, and the request builder gets a clock fixed
     * at zero.
     */
    private fun process() = TransportOrderProcessImplFactory(
        {
            ProcessStateFactoryImpl_Factory.newProcessStateFactoryImpl<OrderStateDto>(
                { PollingProcessStateWatcher_Factory.newPollingProcessStateWatcher(
                    OrderProcessUpdateFactory_Factory.newOrderProcessUpdateFactory(shop.api(OrderProcessApi::class.java))) },
                { OrderStateDataAccessor_Factory.newOrderStateDataAccessor() },
                { StatefulProcessRequestBuilderFactory { FixedTimeSource(0) } },
            )
        },
        { orderApi }, { login }, { ErrorResponseParser_Factory.newErrorResponseParser(shop.gson) }, { null },
    ).create("c-1001", null)

    @Test
    fun anOrderStaysUnpaidUntilPaidThenItsTicketIsDownloaded() {
        val process = process()
        val request = process.startOrder(order("pd-1"))
        awaitMain { process.stateList.contains("WAITING_FOR_PAYMENT") }
        // Advances the main looper by three seconds so the watcher keeps polling. The request must
        // still be open, because waiting for payment does not finish it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(request.isFinished)
        // single also asserts that the shop holds exactly one unpaid order.
        val unpaid = shop.server.unpaidOrders().single()

        val peer = OrderPeer_Factory.newOrderPeer(shop.database(OrderSchema_Factory.newOrderSchema()), shop.gson)
        val broadcasts = LocalBroadcastManager.getInstance(shop.context)
        // The manager shares the peer with its ticket downloader, so tickets it downloads can be
        // read back from the peer below.
        val manager = OrderManagerImpl_Factory.newOrderManagerImpl(
            OrderUpdateTaskFactory_Factory.newOrderUpdateTaskFactory({ orderApi }, { peer }, { login }, { smt }),
            broadcasts, login, peer,
            TicketDownloader_Factory.newTicketDownloader(peer, orderApi, login, broadcasts, shop.gson, FixedTimeSource(0), smt),
            Handler(Looper.getMainLooper()),
        )
        manager.forceUpdate(true)
        awaitMain { !manager.isUpdating }
        // While the only order is still unpaid, the finished update lists nothing.
        assertTrue(manager.orderList.isEmpty())

        shop.server.markPaid(unpaid)
        // Once the order is paid, polling moves the process on until the request finishes.
        awaitMain { request.isFinished }
        assertFalse(request.isFailed)

        manager.forceUpdate(true)
        var order: Order? = null
        // order is set inside the condition so the loop keeps the last value it saw. The loop ends
        // only when exactly one order exists and its single item's ticket is READY.
        awaitMain {
            order = manager.orderList.singleOrNull()
            order != null && manager.getTicketDownloadStatus(order, order!!.orderItems.single()) == TicketDownloadStatus.READY
        }
        assertEquals(unpaid, order!!.orderNumber)
        val ticket = peer.getTicketByOrderItemId(order!!.orderItems.single().id)
        // The stored ticket data is JSON of the VDV content, and its name, start point and price
        // match the ordered item.
        val content = shop.gson.fromJson(ticket.data, VdvTicketContent::class.java)
        assertEquals("Einzelfahrt", content.ticketName)
        assertEquals("Anna Berger", content.ticketHolder)
        assertEquals("Marienplatz", content.startPointName)
        assertEquals(BigDecimal("5.60"), content.totalPrice)
    }

    @Test
    fun loggingOutTellsTheOrderListThatItIsEmpty() {
        val peer = OrderPeer_Factory.newOrderPeer(shop.database(OrderSchema_Factory.newOrderSchema()), shop.gson)
        val broadcasts = LocalBroadcastManager.getInstance(shop.context)
        val manager = OrderManagerImpl_Factory.newOrderManagerImpl(
            OrderUpdateTaskFactory_Factory.newOrderUpdateTaskFactory({ orderApi }, { peer }, { login }, { smt }),
            broadcasts, login, peer,
            TicketDownloader_Factory.newTicketDownloader(peer, orderApi, login, broadcasts, shop.gson, FixedTimeSource(0), smt),
            Handler(Looper.getMainLooper()),
        )
        // Waits until the manager is idle before registering, so only broadcasts sent after this
        // point set the flag.
        awaitMain { !manager.isUpdating }
        var listChanged = false
        broadcasts.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { listChanged = true }
        }, IntentFilter(OrderManager.ACTION_LIST_CHANGED))

        login.logout()
        awaitMain { listChanged }
        assertTrue(manager.orderList.isEmpty())
    }

    @Test
    fun anOrderWithoutTheCustomersPaymentMethodIsRefused() {
        val process = process()
        val request = process.startOrder(order("pd-unknown"))
        // The request fails before any payment step, and the shop keeps no unpaid order for it.
        awaitMain { request.isFinished }
        assertTrue(request.isFailed)
        assertEquals("order_service.token.payment.method.not.allowed", process.errors.single().errorCode)
        assertTrue(shop.server.unpaidOrders().isEmpty())
    }
}
