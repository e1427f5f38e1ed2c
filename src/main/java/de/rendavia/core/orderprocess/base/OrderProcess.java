/*
 * Contract for an order process. It joins browser and user interaction, the generic process, error
 * reporting and observable typed OrderStateDto state in one type, and adds a Factory through
 * Process.Factory.
 */
package de.rendavia.core.orderprocess.base;

import de.rendavia.core.model.orderprocess.OrderStateDto;
import de.rendavia.core.payment.process.BrowserInteractionProcess;
import de.rendavia.core.process.InteractiveProcess;
import de.rendavia.core.process.api.Process;
import de.rendavia.core.process.api.ProcessErrors;
import de.rendavia.core.process.api.request.ProcessRequest;
import de.rendavia.core.process.api.state.StateObservable;
import de.rendavia.core.process.api.state.TypedProcessState;

public interface OrderProcess extends BrowserInteractionProcess, InteractiveProcess,
        Process, ProcessErrors, StateObservable<TypedProcessState<OrderStateDto>>,
        TypedProcessState<OrderStateDto> {

    interface Factory extends Process.Factory<OrderProcess> {
    }

    /**
     * Returns a request to track once the caller knows how starting the order went; in the
     * transport implementation a false flag also registers the payment-interaction lookup.
     */
    ProcessRequest updateStartOrderResult(boolean startOrderSuccessful);
}
