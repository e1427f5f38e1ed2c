/*
 * Builds ViewModelProviderFactoryImpl instances for the dependency injection framework: get()
 * fetches the current map from the wrapped Provider and passes it to the constructor, so each call
 * yields a new object. The static create wraps a map provider in this factory, while
 * newViewModelProviderFactoryImpl constructs directly from an already-resolved map.
 */
package de.rendavia.ui.share.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class ViewModelProviderFactoryImpl_Factory implements Factory<ViewModelProviderFactoryImpl> {
    /**
     * Resolved lazily, so the map is only fetched when an instance is built.
     */
    private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider;

    public ViewModelProviderFactoryImpl_Factory(
            Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider) {
        this.providersProvider = providersProvider;
    }

    @Override
    public ViewModelProviderFactoryImpl get() {
        return provideInstance(providersProvider);
    }

    public static ViewModelProviderFactoryImpl provideInstance(
            Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider) {
        return new ViewModelProviderFactoryImpl(providersProvider.get());
    }

    public static ViewModelProviderFactoryImpl_Factory create(
            Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider) {
        return new ViewModelProviderFactoryImpl_Factory(providersProvider);
    }

    public static ViewModelProviderFactoryImpl newViewModelProviderFactoryImpl(
            Map<Class<? extends ViewModel>, Provider<ViewModel>> providers) {
        return new ViewModelProviderFactoryImpl(providers);
    }
}
