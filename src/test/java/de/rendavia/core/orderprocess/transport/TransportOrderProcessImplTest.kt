/*
 * Drives a transport order process by hand. Its state polling never emits, so the helper reach
 * pushes each state into the process as if it had been polled. The login manager is a reflection
 * proxy that answers only loginUid, and the order API points at localhost. Each test starts a
 * request with updateStartOrderResult and then checks how later states finish it, complete it for
 * every subscriber, or fail it.
 */
package de.rendavia.core.orderprocess.transport

import androidx.lifecycle.MutableLiveData
import de.rendavia.FixedTimeSource
import de.rendavia.core.exception.RequestFailedException
import de.rendavia.core.exception.process.StateException
import de.rendavia.core.form.ErrorResponseParser_Factory
import de.rendavia.core.model.orderprocess.OrderStateDto
import de.rendavia.core.order.OrderApi
import de.rendavia.core.orderprocess.base.OrderProcessUpdateFactory_Factory
import de.rendavia.core.orderprocess.base.OrderStateDataAccessor_Factory
import de.rendavia.core.orderprocess.transport.TransportOrderProcessConstants.STATE_FAILED
import de.rendavia.core.orderprocess.transport.TransportOrderProcessConstants.STATE_PREPARE_TICKET_AND_ENTITLEMENT
import de.rendavia.core.orderprocess.transport.TransportOrderProcessConstants.STATE_WAITING_FOR_PAYMENT
import de.rendavia.core.process.request.StatefulProcessRequestBuilderFactory
import de.rendavia.core.process.state.PollingProcessStateWatcher_Factory
import de.rendavia.core.process.state.ProcessStateFactoryImpl_Factory
import de.rendavia.core.sso.LoginManager
import de.rendavia.shopGson
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class TransportOrderProcessImplTest {

    /** A customer who stays logged in. */
    private val login = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LoginManager::class.java)) { _, method, _ ->
        if (method.name == "loginUid") MutableLiveData("customer-1") else null
    } as LoginManager

    /**
     * The update factory returns Single.never(), so polling delivers nothing and no state arrives
     * unless reach pushes it.
     */
    private val states = ProcessStateFactoryImpl_Factory.newProcessStateFactoryImpl<OrderStateDto>(
        { PollingProcessStateWatcher_Factory.newPollingProcessStateWatcher(OrderProcessUpdateFactory_Factory.newOrderProcessUpdateFactory { Single.never() }) },
        { OrderStateDataAccessor_Factory.newOrderStateDataAccessor() },
        { StatefulProcessRequestBuilderFactory { FixedTimeSource(0) } },
    )
    private val orderApi = Retrofit.Builder().baseUrl("http://localhost/").build().create(OrderApi::class.java)
    private val process = TransportOrderProcessImplFactory(
        { states }, { orderApi }, { login }, { ErrorResponseParser_Factory.newErrorResponseParser(shopGson()) }, { null }
    ).create("customer-1", "process-1")

    /**
     * The default process id is the one the process was created with. Passing another id makes the
     * state belong to a foreign process.
     */
    private fun reach(vararg states: String, processId: String = "process-1") = process.processState.updateState(
        OrderStateDto.builder().processId(processId).stateMachineId("DEFAULT").states(states.toList()).build()
    )

    @Test
    fun paidOrderSucceedsOnceItsTicketIsPrepared() {
        val request = process.updateStartOrderResult(true)

        reach(STATE_WAITING_FOR_PAYMENT)
        // Waiting for payment alone leaves the request open.
        assertFalse(request.isFinished)
        reach(STATE_PREPARE_TICKET_AND_ENTITLEMENT)
        assertTrue(request.isFinished && !request.isFailed)
    }

    @Test
    fun everySubscriberHearsThatTheOrderSucceeded() {
        val request = process.updateStartOrderResult(true)
        var completed = 0
        // Two separate subscriptions on one request must each be completed by the single success
        // state.
        request.toCompletable().subscribe { completed++ }
        request.toCompletable().subscribe { completed++ }

        reach(STATE_PREPARE_TICKET_AND_ENTITLEMENT)
        assertEquals(2, completed)
    }

    @Test
    fun failedOrderOrAnotherProcessEndsTheRequest() {
        val foreign = process.updateStartOrderResult(true)
        // A state for process-2 ends this request with a StateException, even though that state is
        // not a failure.
        reach(STATE_WAITING_FOR_PAYMENT, processId = "process-2")
        assertTrue(foreign.throwable is StateException)

        val failed = process.updateStartOrderResult(true)
        // STATE_FAILED for the process's own id ends the request with a RequestFailedException.
        reach(STATE_FAILED)
        assertTrue(failed.throwable is RequestFailedException)
    }
}
