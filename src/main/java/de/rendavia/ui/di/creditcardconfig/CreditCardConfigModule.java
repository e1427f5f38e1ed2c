/*
 * Holds the credit-card configuration screen's bindings. Its nested FragmentModule binds the
 * contract's interactor and presenter interfaces to their Impl classes and the fragment to
 * BaseFragment. FragmentModule is installed by the subcomponent in
 * CreditCardConfigModule_ContributeInjector, not by this module directly.
 */
package de.rendavia.ui.di.creditcardconfig;

import dagger.Binds;
import dagger.Module;

import de.rendavia.ui.creditcardconfig.CreditCardConfigContract;
import de.rendavia.ui.creditcardconfig.CreditCardConfigFragment;
import de.rendavia.ui.creditcardconfig.CreditCardConfigInteractorImpl;
import de.rendavia.ui.creditcardconfig.CreditCardConfigPresenterImpl;
import de.rendavia.ui.share.base.BaseFragment;

@Module
public abstract class CreditCardConfigModule {

    // The fragment subcomponent is declared in CreditCardConfigModule_ContributeInjector.
    abstract CreditCardConfigFragment contributeInjector();

    /**
     * Package-private and nested, so only the fragment subcomponent in this package lists it.
     */
    @Module
    static abstract class FragmentModule {

        @Binds
        abstract CreditCardConfigContract.CreditCardConfigInteractor bindInteractor(CreditCardConfigInteractorImpl interactor);

        @Binds
        abstract CreditCardConfigContract.CreditCardConfigPresenter bindPresenter(CreditCardConfigPresenterImpl presenter);

        /**
         * Code inside the subcomponent that asks for a BaseFragment gets the
         * CreditCardConfigFragment being injected.
         */
        @Binds
        abstract BaseFragment bindFragment(CreditCardConfigFragment fragment);
    }
}
