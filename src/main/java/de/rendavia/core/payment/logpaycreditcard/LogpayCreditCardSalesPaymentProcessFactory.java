/*
 * Builds credit-card payment processes for the PaymentProcess.Factory interface. It holds injected
 * providers and resolves a fresh state factory and login manager from them on each create call.
 * Null providers, a null uid or a null provider result throw a NullPointerException carrying a
 * numeric argument index, while the reference may be null.
 */
package de.rendavia.core.payment.logpaycreditcard;

import de.rendavia.core.model.payment.base.PaymentProcessDto;
import de.rendavia.core.payment.process.PaymentProcess;
import de.rendavia.core.process.api.state.ProcessStateFactory;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Inject;
import javax.inject.Provider;

public final class LogpayCreditCardSalesPaymentProcessFactory implements PaymentProcess.Factory {
    private final Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider;
    private final Provider<LoginManager> loginManagerProvider;

    @Inject
    public LogpayCreditCardSalesPaymentProcessFactory(Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider,
                                                      Provider<LoginManager> loginManagerProvider) {
        this.stateFactoryProvider = checkNotNull(stateFactoryProvider, 1);
        this.loginManagerProvider = checkNotNull(loginManagerProvider, 2);
    }

    @Override
    public LogpayCreditCardSalesPaymentProcess create(String uid, String reference) {
        // Index 2 is skipped because reference is passed unchecked; indices 3 and 4 refer to the
        // provider results.
        return new LogpayCreditCardSalesPaymentProcess(checkNotNull(uid, 1), reference,
                checkNotNull(stateFactoryProvider.get(), 3), checkNotNull(loginManagerProvider.get(), 4));
    }

    /**
     * Returns the reference unchanged so the check can wrap an argument inline; the index only
     * appears in the exception message.
     */
    private static <T> T checkNotNull(T reference, int argumentIndex) {
        if (reference == null) {
            throw new NullPointerException("@AutoFactory method argument is null but is not marked @Nullable. Argument index: "
                    + argumentIndex);
        }
        return reference;
    }
}
