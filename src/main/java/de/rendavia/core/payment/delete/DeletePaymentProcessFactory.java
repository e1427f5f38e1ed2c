/*
 * Builds DeletePaymentProcess instances for given payment ids, with the process state factory,
 * login manager and payment API supplied through injected providers. The providers are checked
 * once when the factory is built, and each is asked again for a value on every create call, so
 * each process gets whatever its provider returns at that time. A null reference stops creation
 * with a NullPointerException that names the argument index.
 */
package de.rendavia.core.payment.delete;

import de.rendavia.core.model.payment.base.PaymentProcessDto;
import de.rendavia.core.payment.base.PaymentApi;
import de.rendavia.core.payment.process.PaymentProcess;
import de.rendavia.core.process.api.state.ProcessStateFactory;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Inject;
import javax.inject.Provider;

public final class DeletePaymentProcessFactory implements PaymentProcess.Factory {
    private final Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider;
    private final Provider<LoginManager> loginManagerProvider;
    private final Provider<PaymentApi> paymentApiProvider;

    @Inject
    public DeletePaymentProcessFactory(
            Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider,
            Provider<LoginManager> loginManagerProvider,
            Provider<PaymentApi> paymentApiProvider) {
        this.stateFactoryProvider = checkNotNull(stateFactoryProvider, 1);
        this.loginManagerProvider = checkNotNull(loginManagerProvider, 2);
        this.paymentApiProvider = checkNotNull(paymentApiProvider, 3);
    }

    /**
     * The paymentId, state factory, login manager and payment API are checked with indices 1, 3, 4
     * and 5, while processData at index 2 is passed on unchecked and may be null.
     */
    @Override
    public DeletePaymentProcess create(String paymentId, String processData) {
        return new DeletePaymentProcess(
                checkNotNull(paymentId, 1),
                processData,
                checkNotNull(stateFactoryProvider.get(), 3),
                checkNotNull(loginManagerProvider.get(), 4),
                checkNotNull(paymentApiProvider.get(), 5));
    }

    /**
     * Returns the reference unchanged so it can wrap an argument in place. For example a null
     * login manager in create fails with a message ending in "Argument index: 4".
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
