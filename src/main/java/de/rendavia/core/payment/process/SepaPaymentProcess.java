/*
 * Payment process for SEPA data; saving returns a request, and a separate call returns a request
 * named for waiting on the save.
 */
package de.rendavia.core.payment.process;

import de.rendavia.core.model.payment.SepaData;
import de.rendavia.core.process.api.request.ProcessRequest;

public interface SepaPaymentProcess extends PaymentProcess {

    ProcessRequest saveSepaData(SepaData sepaData);

    ProcessRequest waitForSaveCompletion();
}
