/*
 * Package-private contract for refreshing process state, returning a request that tracks the
 * refresh.
 */
package de.rendavia.core.payment.process;

import de.rendavia.core.process.api.request.ProcessRequest;

interface UpdatableProcess {

    ProcessRequest updateProcessState();
}
