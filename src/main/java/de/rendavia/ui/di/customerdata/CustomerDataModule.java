/*
 * Sets up injection for CustomerDataFragment, with the country database module included at this
 * level. contributeInjector declares a per-fragment subcomponent built from BaseFragmentModule,
 * FragmentModule and FormValidatorModule. Inside that subcomponent, CustomerDataViewModel is added
 * to the ViewModel map under its own class key.
 */
package de.rendavia.ui.di.customerdata;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.android.ContributesAndroidInjector;
import dagger.multibindings.IntoMap;

import de.rendavia.core.di.customer.CountryDatabaseModule;
import de.rendavia.ui.customerdata.CustomerDataFragment;
import de.rendavia.ui.customerdata.CustomerDataViewModel;
import de.rendavia.ui.di.share.BaseFragmentModule;
import de.rendavia.ui.di.share.FormValidatorModule;
import de.rendavia.ui.di.share.viewmodel.ViewModelKey;
import de.rendavia.ui.share.base.BaseFragment;

@Module(includes = {
        CountryDatabaseModule.class
})
public interface CustomerDataModule {

    @Module
    interface FragmentModule {

        @Binds
        @IntoMap
        @ViewModelKey(CustomerDataViewModel.class)
        ViewModel bindPresenter(CustomerDataViewModel viewModel);

        /**
         * Exposes the fragment as BaseFragment, so bindings from BaseFragmentModule that need the
         * base type receive this fragment.
         */
        @Binds
        BaseFragment bindFragment(CustomerDataFragment input);
    }

    @ContributesAndroidInjector(modules = {
            BaseFragmentModule.class,
            FragmentModule.class,
            FormValidatorModule.class
    })
    CustomerDataFragment contributeInjector();
}
