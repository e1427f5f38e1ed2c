/*
 * Order process that can be started from a temporary order request and returns a ProcessRequest
 * for tracking that start.
 */
package de.rendavia.core.orderprocess.transport;

import de.rendavia.core.model.orderprocess.temporder.TempOrderRequest;
import de.rendavia.core.orderprocess.base.OrderProcess;
import de.rendavia.core.process.api.request.ProcessRequest;

public interface TransportOrderProcess extends OrderProcess {

    ProcessRequest startOrder(final TempOrderRequest order);
}
