/*
 * Sets up injection for SepaConfigurationFragment: contributeInjector declares a per-fragment
 * subcomponent built from BaseFragmentModule, FormValidatorModule, FragmentModule and
 * PaymentManagerModule, so the payment bindings are installed in that subcomponent rather than at
 * this module's level. FragmentModule exposes the injected fragment as a BaseFragment and maps the
 * SEPA configuration presenter and interactor interfaces to their Impl classes.
 */
package de.rendavia.ui.di.sepaconfig;

import dagger.Binds;
import dagger.android.ContributesAndroidInjector;

import de.rendavia.core.di.payment.base.PaymentManagerModule;
import de.rendavia.ui.di.share.BaseFragmentModule;
import de.rendavia.ui.di.share.FormValidatorModule;
import de.rendavia.ui.sepaconfig.SepaConfigurationContract;
import de.rendavia.ui.sepaconfig.SepaConfigurationFragment;
import de.rendavia.ui.sepaconfig.SepaConfigurationInteractorImpl;
import de.rendavia.ui.sepaconfig.SepaConfigurationPresenterImpl;
import de.rendavia.ui.share.base.BaseFragment;

@dagger.Module
public abstract class SepaConfigurationModule {

    @ContributesAndroidInjector(
            modules = {
                    BaseFragmentModule.class,
                    FormValidatorModule.class,
                    FragmentModule.class,
                    PaymentManagerModule.class
            }
    )
    abstract SepaConfigurationFragment contributeInjector();

    @dagger.Module
    abstract static class FragmentModule {

        /**
         * Requests for BaseFragment inside the subcomponent receive the SepaConfigurationFragment
         * seeded by its builder.
         */
        @Binds
        abstract BaseFragment bindFragment(SepaConfigurationFragment fragment);

        @Binds
        abstract SepaConfigurationContract.SepaConfigurationPresenter bindPresenter(SepaConfigurationPresenterImpl presenter);

        @Binds
        abstract SepaConfigurationContract.SepaConfigurationInteractor bindInteractor(SepaConfigurationInteractorImpl interactor);
    }

}
