/*
 * Builds LogpayCreditCardPaymentProcess instances for given payment ids from injected providers
 * for the process state factory, payment API, Elara API, payment data manager and login manager.
 * The providers are checked once in the constructor, and create asks each for a value again on
 * every call, so each process gets whatever its provider returns at that time. The process
 * constructor is package-private, so code outside this package creates these processes through
 * this factory.
 */
package de.rendavia.core.payment.logpaycreditcard;

import de.rendavia.core.model.payment.base.PaymentProcessDto;
import de.rendavia.core.payment.base.PaymentApi;
import de.rendavia.core.payment.data.PaymentDataManager;
import de.rendavia.core.payment.process.PaymentProcess;
import de.rendavia.core.process.api.state.ProcessStateFactory;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Inject;
import javax.inject.Provider;

public final class LogpayCreditCardPaymentProcessFactory implements PaymentProcess.Factory {
    private final Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider;
    private final Provider<PaymentApi> paymentApiProvider;
    private final Provider<ElaraApi> elaraApiProvider;
    private final Provider<PaymentDataManager> paymentDataManagerProvider;
    private final Provider<LoginManager> loginManagerProvider;

    @Inject
    public LogpayCreditCardPaymentProcessFactory(
            Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider,
            Provider<PaymentApi> paymentApiProvider,
            Provider<ElaraApi> elaraApiProvider,
            Provider<PaymentDataManager> paymentDataManagerProvider,
            Provider<LoginManager> loginManagerProvider) {
        // Constructor checks use indices 1 to 5 in parameter order, so a failure message points at
        // the provider that was null.
        this.stateFactoryProvider = checkNotNull(stateFactoryProvider, 1);
        this.paymentApiProvider = checkNotNull(paymentApiProvider, 2);
        this.elaraApiProvider = checkNotNull(elaraApiProvider, 3);
        this.paymentDataManagerProvider = checkNotNull(paymentDataManagerProvider, 4);
        this.loginManagerProvider = checkNotNull(loginManagerProvider, 5);
    }

    /**
     * The paymentId is checked as index 1, processData at index 2 is passed on unchecked and may
     * be null, and the provided dependencies are checked as indices 3 to 7, in the order the
     * process constructor takes them.
     */
    @Override
    public LogpayCreditCardPaymentProcess create(String paymentId, String processData) {
        return new LogpayCreditCardPaymentProcess(
                checkNotNull(paymentId, 1),
                processData,
                checkNotNull(stateFactoryProvider.get(), 3),
                checkNotNull(paymentApiProvider.get(), 4),
                checkNotNull(elaraApiProvider.get(), 5),
                checkNotNull(paymentDataManagerProvider.get(), 6),
                checkNotNull(loginManagerProvider.get(), 7));
    }

    /**
     * Throws a NullPointerException whose message ends in the argument index, for example
     * "Argument index: 5" for a null Elara API in create, and otherwise returns the reference
     * unchanged.
     */
    private static <T> T checkNotNull(T reference, int argumentIndex) {
        if (reference == null) {
            throw new NullPointerException(
                    "@AutoFactory method argument is null but is not marked @Nullable. Argument index: "
                            + argumentIndex);
        }
        return reference;
    }
}
