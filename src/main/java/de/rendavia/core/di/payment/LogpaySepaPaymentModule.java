/*
 * Dagger module that registers the SEPA payment flows. On top of the shared payment process
 * bindings, it adds two entries to the PaymentProcess set. The register flow uses
 * LogpaySepaPaymentProcessFactory, and the delete flow uses DeletePaymentProcessFactory. Unlike
 * the credit card module, it includes no HTTP module and registers no sales flow.
 */
package de.rendavia.core.di.payment;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.core.di.payment.base.PaymentProcessModule;
import de.rendavia.core.payment.delete.DeletePaymentProcessFactory;
import de.rendavia.core.payment.logpaysepa.LogpaySepaPaymentProcessFactory;
import de.rendavia.core.payment.process.PaymentProcess;
import de.rendavia.core.process.ProcessBinding;

@Module(includes = {
        PaymentProcessModule.class
})
public abstract class LogpaySepaPaymentModule {

    @Provides
    @IntoSet
    static ProcessBinding<PaymentProcess> bindRegisterProcess(LogpaySepaPaymentProcessFactory factory) {
        return new ProcessBinding<>("LOGPAY_SEPA.REGISTER", "DEFAULT.LOGPAY_SEPA.REGISTER", factory);
    }

    @Provides
    @IntoSet
    static ProcessBinding<PaymentProcess> deleteProcess(DeletePaymentProcessFactory factory) {
        return new ProcessBinding<>("LOGPAY_SEPA.DELETE", "DEFAULT.LOGPAY_SEPA.DELETE", factory);
    }

}
