/*
 * Dagger module that registers the credit card payment flows. It includes the shared payment
 * process bindings and the tokenization HTTP stack. It adds three entries to the set of
 * PaymentProcess bindings: register, sales and delete. Each entry pairs two string keys with the
 * factory that creates its process.
 */
package de.rendavia.core.di.payment;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.core.di.payment.base.PaymentProcessModule;
import de.rendavia.core.payment.delete.DeletePaymentProcessFactory;
import de.rendavia.core.payment.logpaycreditcard.LogpayCreditCardPaymentProcessFactory;
import de.rendavia.core.payment.logpaycreditcard.LogpayCreditCardSalesPaymentProcessFactory;
import de.rendavia.core.payment.process.PaymentProcess;
import de.rendavia.core.process.ProcessBinding;

@Module(includes = {
        PaymentProcessModule.class,
        ElaraApiModule.class
})
public abstract class LogpayCreditCardPaymentModule {

    @Provides
    @IntoSet
    static ProcessBinding<PaymentProcess> registerProcess(LogpayCreditCardPaymentProcessFactory factory) {
        return new ProcessBinding<>("LOGPAY_CREDIT_CARD.REGISTER", "DEFAULT.LOGPAY_CREDIT_CARD.REGISTER", factory);
    }

    @Provides
    @IntoSet
    static ProcessBinding<PaymentProcess> salesProcess(LogpayCreditCardSalesPaymentProcessFactory factory) {
        return new ProcessBinding<>("LOGPAY_CREDIT_CARD.PAYMENT", "DEFAULT.LOGPAY_CREDIT_CARD.PAYMENT", factory);
    }

    // The delete flow uses DeletePaymentProcessFactory, the same factory type the SEPA module
    // binds under its own delete keys.
    @Provides
    @IntoSet
    static ProcessBinding<PaymentProcess> deleteProcess(DeletePaymentProcessFactory factory) {
        return new ProcessBinding<>("LOGPAY_CREDIT_CARD.DELETE", "DEFAULT.LOGPAY_CREDIT_CARD.DELETE", factory);
    }

}
