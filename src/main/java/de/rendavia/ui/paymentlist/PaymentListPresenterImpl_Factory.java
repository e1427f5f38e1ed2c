/*
 * Dagger factory for PaymentListPresenterImpl. It holds one Provider per dependency, and each
 * get() builds a fresh presenter. The presenter is built in two steps: the constructor takes the
 * interactor, data manager, registry and argument bundle, and then the LifecycleManager is
 * injected through the base class's member injector.
 */
package de.rendavia.ui.paymentlist;

import android.os.Bundle;

import dagger.internal.Factory;

import de.rendavia.core.payment.data.PaymentDataManager;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BasePresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class PaymentListPresenterImpl_Factory implements Factory<PaymentListPresenterImpl> {
    private final Provider<PaymentListContract.PaymentListInteractor> interactorProvider;

    private final Provider<PaymentDataManager> paymentDataManagerProvider;

    private final Provider<ActionRegistry> actionRegistryProvider;

    private final Provider<Bundle> argsProvider;

    /**
     * Used only after construction, for the lifecycle member injection on BasePresenter, not as a
     * constructor argument.
     */
    private final Provider<LifecycleManager> managerProvider;

    public PaymentListPresenterImpl_Factory(
            Provider<PaymentListContract.PaymentListInteractor> interactorProvider,
            Provider<PaymentDataManager> paymentDataManagerProvider,
            Provider<ActionRegistry> actionRegistryProvider, Provider<Bundle> argsProvider,
            Provider<LifecycleManager> managerProvider) {
        this.interactorProvider = interactorProvider;
        this.paymentDataManagerProvider = paymentDataManagerProvider;
        this.actionRegistryProvider = actionRegistryProvider;
        this.argsProvider = argsProvider;
        this.managerProvider = managerProvider;
    }

    @Override
    public PaymentListPresenterImpl get() {
        // Each call asks every provider again, so whether dependencies are shared depends on the
        // providers, not on this factory.
        return provideInstance(interactorProvider, paymentDataManagerProvider, actionRegistryProvider, argsProvider, managerProvider);
    }

    public static PaymentListPresenterImpl provideInstance(
            Provider<PaymentListContract.PaymentListInteractor> interactorProvider,
            Provider<PaymentDataManager> paymentDataManagerProvider,
            Provider<ActionRegistry> actionRegistryProvider, Provider<Bundle> argsProvider,
            Provider<LifecycleManager> managerProvider) {
        // Construction must come first because member injection needs an existing instance; the
        // Bundle supplies EXTRA_CHOOSE_PAYMENT.
        PaymentListPresenterImpl instance = new PaymentListPresenterImpl(interactorProvider.get(), paymentDataManagerProvider.get(), actionRegistryProvider.get(), argsProvider.get());
        // Without this step the presenter is never registered with the LifecycleManager.
        BasePresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
        return instance;
    }

    public static PaymentListPresenterImpl_Factory create(
            Provider<PaymentListContract.PaymentListInteractor> interactorProvider,
            Provider<PaymentDataManager> paymentDataManagerProvider,
            Provider<ActionRegistry> actionRegistryProvider, Provider<Bundle> argsProvider,
            Provider<LifecycleManager> managerProvider) {
        return new PaymentListPresenterImpl_Factory(interactorProvider, paymentDataManagerProvider, actionRegistryProvider, argsProvider, managerProvider);
    }

    public static PaymentListPresenterImpl newPaymentListPresenterImpl(
            PaymentListContract.PaymentListInteractor interactor,
            PaymentDataManager paymentDataManager, ActionRegistry registry, Bundle args) {
        // Calls only the constructor and skips the lifecycle injection, so a caller using this
        // must inject the LifecycleManager separately.
        return new PaymentListPresenterImpl(interactor, paymentDataManager, registry, args);
    }
}
