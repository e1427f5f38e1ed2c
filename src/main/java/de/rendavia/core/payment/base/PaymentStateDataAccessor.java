/*
 * Reads method, process id, state machine id and current state list out of a PaymentProcessDto for
 * the generic process state handling.
 */
package de.rendavia.core.payment.base;

import dagger.Reusable;

import de.rendavia.common.SafeUtils;
import de.rendavia.core.model.payment.base.PaymentProcessDto;
import de.rendavia.core.process.api.state.StateDataAccessor;

import java.util.List;

import javax.inject.Inject;

/**
 * State data accessor implementation for payments.
 */
@Reusable
public class PaymentStateDataAccessor implements StateDataAccessor<PaymentProcessDto> {
    @Inject
    PaymentStateDataAccessor() {
    }

    @Override
    public String getMethod(final PaymentProcessDto paymentProcessDto) {
        return paymentProcessDto.getMethod();
    }

    /**
     * Keeps only the text after the last dot, so "a.b.REGISTER" gives "REGISTER". An id without a
     * dot is returned whole, one ending in a dot gives "", and null stays null.
     */
    @Override
    public String getStateMachineId(final PaymentProcessDto paymentProcessDto) {
        final String machineId = paymentProcessDto.getStateMachineId();
        if (machineId == null) {
            return null;
        }
        final int pos = machineId.lastIndexOf('.');
        if (pos < 0) {
            return machineId;
        }
        return machineId.substring(pos + 1);
    }

    @Override
    public String getProcessId(final PaymentProcessDto paymentProcessDto) {
        return paymentProcessDto.getProcessId();
    }

    @Override
    public List<String> getStateList(final PaymentProcessDto paymentProcessDto) {
        // The current states are passed through SafeUtils.safe before they are returned.
        return SafeUtils.safe(paymentProcessDto.getCurrentStates());
    }
}
