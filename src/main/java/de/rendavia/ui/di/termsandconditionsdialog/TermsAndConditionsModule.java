/*
 * Groups the bindings for the terms-and-conditions fragment. InnerModule enters
 * TermsAndConditionsViewModel into the ViewModel map under its own class and exposes the fragment
 * as a plain Fragment. InnerModule is installed in TermsAndConditionsFragmentSubcomponent, so
 * these bindings apply there.
 */
package de.rendavia.ui.di.termsandconditionsdialog;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.di.share.viewmodel.ViewModelKey;
import de.rendavia.ui.termsandconditions.TermsAndConditionsFragment;
import de.rendavia.ui.termsandconditions.TermsAndConditionsViewModel;

/**
 * defines the DI module for {@link TermsAndConditionsFragment}.
 */
@dagger.Module
public interface TermsAndConditionsModule {
    TermsAndConditionsFragment fragment();

    @dagger.Module
    interface InnerModule {
        /**
         * The map key comes from the ViewModelKey class value; the method name plays no part in
         * lookup.
         */
        @Binds
        @IntoMap
        @ViewModelKey(TermsAndConditionsViewModel.class)
        ViewModel sendReceiptViewModel(TermsAndConditionsViewModel viewModel);

        @Binds
        Fragment fragment(TermsAndConditionsFragment fragment);
    }
}
