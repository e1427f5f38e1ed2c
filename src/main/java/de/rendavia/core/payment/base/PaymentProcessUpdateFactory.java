package de.rendavia.core.payment.base;

import dagger.Reusable;

import de.rendavia.core.model.payment.base.PaymentProcessDto;
import de.rendavia.core.process.api.state.ProcessUpdateFactory;
import de.rendavia.core.process.api.state.TypedProcessState;

import io.reactivex.Single;

import javax.inject.Inject;

/**
 * Factory creating the network {@link Single} for process updates on payment processes.
 */
@Reusable
public class PaymentProcessUpdateFactory implements ProcessUpdateFactory<PaymentProcessDto> {
    private final PaymentApi mPaymentApi;

    /**
     * Create the factory.
     *
     * @param paymentApi The target API.
     */
    @Inject
    PaymentProcessUpdateFactory(final PaymentApi paymentApi) {
        mPaymentApi = paymentApi;
    }

    @Override
    public Single<PaymentProcessDto> createUpdateSingle(final TypedProcessState<PaymentProcessDto> typedProcessState) {
        // Each update refetches the whole process by its id. The Retrofit Single sends the request
        // only when subscribed, so every subscription performs a new call.
        return mPaymentApi.processById(typedProcessState.getProcessId());
    }
}
