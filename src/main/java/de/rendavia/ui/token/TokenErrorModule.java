/*
 * Wires TokenErrorFragment for injection. The outer method asks for a per-fragment injector built
 * from InnerModule. InnerModule exposes the fragment as a plain Fragment and puts
 * TokenErrorViewModel into the view-model map under its own class key.
 */
package de.rendavia.ui.token;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.android.ContributesAndroidInjector;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.di.share.viewmodel.ViewModelKey;

@dagger.Module
public interface TokenErrorModule {
    @ContributesAndroidInjector(modules = InnerModule.class)
    TokenErrorFragment fragment();

    @dagger.Module
    interface InnerModule {
        @Binds
        Fragment fragment(TokenErrorFragment fragment);

        @Binds
        @IntoMap
        @ViewModelKey(TokenErrorViewModel.class)
        ViewModel tokenErrorViewModel(TokenErrorViewModel viewModel);
    }
}
