/*
 * Performs member injection for an already built PaymentListPresenterImpl. It forwards the single
 * LifecycleManager dependency to the base class's injector, which is the same step the factory
 * runs right after construction.
 */
package de.rendavia.ui.paymentlist;

import dagger.MembersInjector;

import de.rendavia.ui.share.base.BasePresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class PaymentListPresenterImpl_MembersInjector implements MembersInjector<PaymentListPresenterImpl> {
    private final Provider<LifecycleManager> managerProvider;

    public PaymentListPresenterImpl_MembersInjector(Provider<LifecycleManager> managerProvider) {
        this.managerProvider = managerProvider;
    }

    @Override
    public void injectMembers(PaymentListPresenterImpl instance) {
        // A new manager is fetched from the provider on every call.
        BasePresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
    }

    public static MembersInjector<PaymentListPresenterImpl> create(
            Provider<LifecycleManager> managerProvider) {
        return new PaymentListPresenterImpl_MembersInjector(managerProvider);
    }
}
