/*
 * Payment process variant that accepts credit card data and returns a request object that tracks
 * that save.
 */
package de.rendavia.core.payment.process;

import de.rendavia.core.model.payment.CreditCardData;
import de.rendavia.core.process.api.request.ProcessRequest;

public interface CreditCardPaymentProcess extends PaymentProcess {

    ProcessRequest saveCreditCardData(CreditCardData creditCardData);
}
