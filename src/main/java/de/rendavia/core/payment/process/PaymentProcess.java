/*
 * Gathers the generic process contract, error reporting, state updates and a typed
 * PaymentProcessDto state into one payment contract, plus a payment ID accessor and a way to
 * inject a state DTO.
 */
package de.rendavia.core.payment.process;

import de.rendavia.core.model.payment.base.PaymentProcessDto;
import de.rendavia.core.process.api.Process;
import de.rendavia.core.process.api.ProcessErrors;
import de.rendavia.core.process.api.state.TypedProcessState;

public interface PaymentProcess extends UpdatableProcess, Process, ProcessErrors,
        TypedProcessState<PaymentProcessDto> {

    String getPaymentId();

    void injectState(PaymentProcessDto process);

    /**
     * Factory type bound to PaymentProcess, so process bindings can produce payment processes.
     */
    interface Factory extends Process.Factory<PaymentProcess> {
        // empty
    }
}
