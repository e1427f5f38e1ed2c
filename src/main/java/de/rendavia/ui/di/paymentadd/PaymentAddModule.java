/*
 * Maps the payment-add abstractions to their implementations. The nested FragmentModule binds
 * BaseFragment to PaymentAddFragment, and binds the presenter and interactor contracts to
 * PaymentAddPresenterImpl and PaymentAddInteractorImpl. PaymentAddModule_ContributeInjector
 * installs FragmentModule in the fragment's subcomponent.
 */
package de.rendavia.ui.di.paymentadd;

import dagger.Binds;

import de.rendavia.ui.paymentadd.PaymentAddContract;
import de.rendavia.ui.paymentadd.PaymentAddFragment;
import de.rendavia.ui.paymentadd.PaymentAddInteractorImpl;
import de.rendavia.ui.paymentadd.PaymentAddPresenterImpl;
import de.rendavia.ui.share.base.BaseFragment;

@dagger.Module
public abstract class PaymentAddModule {

    abstract PaymentAddFragment contributeInjector();

    @dagger.Module
    public abstract class FragmentModule {

        @Binds
        abstract BaseFragment bindFragment(PaymentAddFragment paymentAddFragment);

        @Binds
        abstract PaymentAddContract.PaymentAddPresenter bindPresenter(PaymentAddPresenterImpl paymentAddPresenter);

        @Binds
        abstract PaymentAddContract.PaymentAddInteractor bindInteractor(PaymentAddInteractorImpl paymentAddInteractor);
    }
}
