/*
 * Builds the refresh call for an order process: it reads the process id from the given typed state
 * and returns the OrderProcessApi single that loads the latest OrderStateDto for it. Reusable lets
 * Dagger share an instance.
 */
package de.rendavia.core.orderprocess.base;

import dagger.Reusable;

import de.rendavia.core.model.orderprocess.OrderStateDto;
import de.rendavia.core.process.api.state.ProcessUpdateFactory;
import de.rendavia.core.process.api.state.TypedProcessState;

import io.reactivex.Single;

import javax.inject.Inject;

@Reusable
public class OrderProcessUpdateFactory implements ProcessUpdateFactory<OrderStateDto> {

    private final OrderProcessApi mApi;

    @Inject
    public OrderProcessUpdateFactory(final OrderProcessApi api) {
        mApi = api;
    }

    @Override
    public Single<OrderStateDto> createUpdateSingle(final TypedProcessState<OrderStateDto> processState) {
        // The process id is read without a check, so the state must already carry one when an
        // update is requested.
        return mApi.processById(processState.getProcessId());
    }
}
