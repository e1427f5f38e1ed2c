/*
 * Defines a payment process that deletes one stored payment method through a state-machine
 * request. The state comes from the injected state factory for the given method, and the "DELETE"
 * operation. deletePayment builds a request on that state and runs it at once. In that request,
 * the start, execute and internal-need-state steps do nothing, and SUCCESS finishes the request.
 * On the internal-need-start step, the payment API is called off the main thread, and the returned
 * process id is handed back to the state.
 */
package de.rendavia.core.payment.delete

import com.google.auto.factory.AutoFactory
import com.google.auto.factory.Provided

import de.rendavia.core.model.payment.base.PaymentProcessDto
import de.rendavia.core.payment.base.BasePaymentProcess
import de.rendavia.core.payment.base.PaymentApi
import de.rendavia.core.payment.base.PaymentConstants
import de.rendavia.core.payment.process.PaymentProcess
import de.rendavia.core.process.api.request.ProcessRequest
import de.rendavia.core.process.api.state.ProcessStateFactory
import de.rendavia.core.sso.LoginManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.SerialDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

@AutoFactory(implementing = [PaymentProcess.Factory::class])
class DeletePaymentProcess(
    method: String,
    processId: String?,
    @Provided stateFactory: ProcessStateFactory<PaymentProcessDto>,
    @Provided private val loginManager: LoginManager,
    @Provided private val paymentApi: PaymentApi
) : BasePaymentProcess(
    stateFactory.create(
        method,
        PaymentConstants.paymentMethodFromInternal(method),
        "DELETE",
        processId
    ),
    loginManager
) {

    /**
     * Calling set() disposes the previously held subscription, so only the latest delete call
     * stays subscribed.
     */
    private val serialDisposable = SerialDisposable()

    /**
     * The method argument goes only to the API call. The state uses the constructor's method. The
     * built request is run before it is returned.
     */
    fun deletePayment(method: String, paymentId: String): ProcessRequest {
        return processState.newRequestBuilder()
            .addNoopAction(STATE_INTERNAL_NEED_STATE)
            .addNoopAction(STATE_START)
            .addNoopAction(STATE_EXECUTE)
            .addAction(STATE_SUCCESS) {
                it.setFinished()
            }
            .addAction(STATE_INTERNAL_NEED_START) { request ->
                serialDisposable.set(
                    paymentApi
                        .deletePayment(loginManager.uid, method, paymentId)
                        .map { it.processId!! }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(
                            onError = { request.setThrowable(it) },
                            onSuccess = { processState.initProcessId(it) }
                        )
                )
            }
            .build()
            .also { processState.runRequest(it) }
    }

    companion object {
        const val STATE_SUCCESS = "SUCCESS"
        const val STATE_START = "START"
        const val STATE_EXECUTE = "EXECUTE"
    }
}
