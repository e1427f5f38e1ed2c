/*
 * Adapts OrderStateDto to the generic StateDataAccessor, so the process framework can read the
 * state machine id, the process id and the state list straight from the DTO.
 */
package de.rendavia.core.orderprocess.base;

import dagger.Reusable;

import de.rendavia.core.model.orderprocess.OrderStateDto;
import de.rendavia.core.orderprocess.transport.TransportOrderProcessConstants;
import de.rendavia.core.process.api.state.StateDataAccessor;

import java.util.List;

import javax.inject.Inject;

@Reusable
public class OrderStateDataAccessor implements StateDataAccessor<OrderStateDto> {

    @Inject
    OrderStateDataAccessor() {
        // injectable
    }

    @Override
    public String getStateMachineId(final OrderStateDto process) {
        return process.getStateMachineId();
    }

    @Override
    public String getProcessId(final OrderStateDto process) {
        return process.getProcessId();
    }

    @Override
    public List<String> getStateList(final OrderStateDto process) {
        return process.getStates();
    }

    @Override
    public String getMethod(final OrderStateDto process) {
        // The DTO is ignored here, so every order state reports the transport order method
        // constant, whatever process produced it.
        return TransportOrderProcessConstants.METHOD;
    }
}
