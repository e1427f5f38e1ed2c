/*
 * Creates lifecycle ViewModels by looking up the requested class in an injected map of
 * class-to-provider entries and returning what that provider supplies, cast to the requested type.
 */
package de.rendavia.ui.share.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.Reusable;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

@Reusable
public class ViewModelProviderFactoryImpl implements ViewModelProvider.Factory {

    private final Map<Class<? extends ViewModel>, Provider<ViewModel>> mProviders;

    @Inject
    ViewModelProviderFactoryImpl(final Map<Class<? extends ViewModel>, Provider<ViewModel>> providers) {
        mProviders = providers;
    }

    @Override
    public <T extends ViewModel> T create(final Class<T> modelClass) {
        Provider<ViewModel> provider = mProviders.get(modelClass);
        // Keys are matched exactly by Class, so a class without its own map entry fails here even
        // if a supertype is registered.
        if (provider == null) {
            throw new IllegalArgumentException("No ViewModel for " + modelClass);
        }
        final ViewModel viewModel = provider.get();
        return modelClass.cast(viewModel);
    }
}
