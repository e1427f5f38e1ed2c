/*
 * Declares the payment list bindings and includes PaymentListConnectorModule, so its bindings join
 * any graph that installs this module. The nested FragmentModule binds BaseFragment to
 * PaymentListFragment and binds the presenter and interactor contracts to PaymentListPresenterImpl
 * and PaymentListInteractorImpl. PaymentListUiImplEosModule_ContributeInjector installs
 * FragmentModule in the fragment's subcomponent.
 */
package de.rendavia.ui.di.paymentlist;

import dagger.Binds;

import de.rendavia.core.di.payment.PaymentListConnectorModule;
import de.rendavia.ui.paymentlist.PaymentListContract;
import de.rendavia.ui.paymentlist.PaymentListFragment;
import de.rendavia.ui.paymentlist.PaymentListInteractorImpl;
import de.rendavia.ui.paymentlist.PaymentListPresenterImpl;
import de.rendavia.ui.share.base.BaseFragment;

@dagger.Module(includes = {PaymentListConnectorModule.class})
public abstract class PaymentListUiImplEosModule {

    abstract PaymentListFragment contributeInjector();

    @dagger.Module
    public abstract class FragmentModule {

        @Binds
        abstract BaseFragment bindFragment(PaymentListFragment paymentListFragment);

        @Binds
        abstract PaymentListContract.PaymentListPresenter bindPresenter(PaymentListPresenterImpl paymentListPresenter);

        @Binds
        abstract PaymentListContract.PaymentListInteractor bindInteractor(PaymentListInteractorImpl paymentListInteractor);
    }
}
