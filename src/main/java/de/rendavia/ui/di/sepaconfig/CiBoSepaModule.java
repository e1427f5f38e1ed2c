/*
 * Sets up injection for CiBoSepaFragment: the fragment method declares a per-fragment subcomponent
 * using InnerModule and BaseFragmentModule. InnerModule adds CiBoSepaViewModel to a ViewModel map
 * under its class key and exposes the injected fragment as a plain Fragment for bindings that need
 * one.
 */
package de.rendavia.ui.di.sepaconfig;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.android.ContributesAndroidInjector;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.cibo.CiBoSepaFragment;
import de.rendavia.ui.cibo.CiBoSepaViewModel;
import de.rendavia.ui.di.share.BaseFragmentModule;
import de.rendavia.ui.di.share.viewmodel.ViewModelKey;

@dagger.Module
public interface CiBoSepaModule {

    @ContributesAndroidInjector(modules = {
            CiBoSepaModule.InnerModule.class,
            BaseFragmentModule.class
    })
    CiBoSepaFragment fragment();

    @dagger.Module
    interface InnerModule {
        @Binds
        @IntoMap
        @ViewModelKey(CiBoSepaViewModel.class)
        ViewModel ciBoSepaViewModel(CiBoSepaViewModel viewModel);

        @Binds
        Fragment fragment(CiBoSepaFragment fragment);

    }

}
