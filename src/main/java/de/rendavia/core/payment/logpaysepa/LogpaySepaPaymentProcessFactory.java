/*
 * Creates LOGPAY_SEPA registration processes for the PaymentProcess.Factory interface. The
 * constructor stores five injected providers, each null-checked, and create resolves every
 * provider anew on each call, so each process gets whatever instances the providers return at that
 * moment. A null uid or a provider that yields null raises a NullPointerException whose message
 * carries a numeric argument index. companyId is passed through unchecked and may be null.
 */
package de.rendavia.core.payment.logpaysepa;

import de.rendavia.core.customer.CustomerDataProvider;
import de.rendavia.core.model.payment.base.PaymentProcessDto;
import de.rendavia.core.payment.base.PaymentApi;
import de.rendavia.core.payment.data.PaymentDataManager;
import de.rendavia.core.payment.process.PaymentProcess;
import de.rendavia.core.process.api.state.ProcessStateFactory;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Inject;
import javax.inject.Provider;

public final class LogpaySepaPaymentProcessFactory implements PaymentProcess.Factory {
    private final Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider;
    private final Provider<PaymentApi> paymentApiProvider;
    private final Provider<PaymentDataManager> paymentDataManagerProvider;
    private final Provider<LoginManager> loginManagerProvider;
    private final Provider<CustomerDataProvider> customerDataProviderProvider;

    @Inject
    public LogpaySepaPaymentProcessFactory(Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider,
                                           Provider<PaymentApi> paymentApiProvider, Provider<PaymentDataManager> paymentDataManagerProvider,
                                           Provider<LoginManager> loginManagerProvider, Provider<CustomerDataProvider> customerDataProviderProvider) {
        // Indices 1 to 5 here follow constructor parameter order.
        this.stateFactoryProvider = checkNotNull(stateFactoryProvider, 1);
        this.paymentApiProvider = checkNotNull(paymentApiProvider, 2);
        this.paymentDataManagerProvider = checkNotNull(paymentDataManagerProvider, 3);
        this.loginManagerProvider = checkNotNull(loginManagerProvider, 4);
        this.customerDataProviderProvider = checkNotNull(customerDataProviderProvider, 5);
    }

    @Override
    public LogpaySepaPaymentProcess create(String uid, String companyId) {
        // create uses its own numbering: uid is 1, index 2 is the unchecked companyId, and the
        // provider results take 3 to 7.
        return new LogpaySepaPaymentProcess(checkNotNull(uid, 1), companyId, checkNotNull(stateFactoryProvider.get(), 3),
                checkNotNull(paymentApiProvider.get(), 4), checkNotNull(paymentDataManagerProvider.get(), 5),
                checkNotNull(loginManagerProvider.get(), 6), checkNotNull(customerDataProviderProvider.get(), 7));
    }

    /**
     * Generic so it can wrap each argument inline and return it with its type unchanged; the index
     * only appears in the exception message.
     */
    private static <T> T checkNotNull(T reference, int argumentIndex) {
        if (reference == null) {
            throw new NullPointerException("@AutoFactory method argument is null but is not marked @Nullable. Argument index: "
                    + argumentIndex);
        }
        return reference;
    }
}
