/*
 * Declares injection for CustomerDataEntryDialogFragment. contributeInjector sets up a per-dialog
 * subcomponent from BaseDialogFragmentModule and FragmentModule. Inside that subcomponent,
 * requests for the CustomerDataEntryPresenter contract receive CustomerDataEntryPresenterImpl, and
 * the dialog is exposed as BaseDialogFragment.
 */
package de.rendavia.ui.di.customerdataentry;

import dagger.Binds;
import dagger.Module;
import dagger.android.ContributesAndroidInjector;

import de.rendavia.ui.customerdataentry.CustomerDataEntryContract;
import de.rendavia.ui.customerdataentry.CustomerDataEntryDialogFragment;
import de.rendavia.ui.customerdataentry.CustomerDataEntryPresenterImpl;
import de.rendavia.ui.di.share.BaseDialogFragmentModule;
import de.rendavia.ui.share.base.BaseDialogFragment;

@Module
public interface CustomerDataEntryModule {

    @Module
    interface FragmentModule {

        /**
         * Code that depends on the contract interface gets the implementation from here, so
         * changing implementations only touches this binding.
         */
        @Binds
        CustomerDataEntryContract.CustomerDataEntryPresenter bindPresenter(CustomerDataEntryPresenterImpl impl);

        @Binds
        BaseDialogFragment bindFragment(CustomerDataEntryDialogFragment input);
    }

    @ContributesAndroidInjector(modules = {
            BaseDialogFragmentModule.class,
            FragmentModule.class,
    })
    CustomerDataEntryDialogFragment contributeInjector();
}
