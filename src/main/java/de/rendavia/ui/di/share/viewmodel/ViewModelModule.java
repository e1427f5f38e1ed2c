package de.rendavia.ui.di.share.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.Binds;
import dagger.multibindings.Multibinds;

import de.rendavia.ui.share.viewmodel.ViewModelProviderFactoryImpl;

import java.util.Map;

/**
 * specifies how to create {@link ViewModel} instances. Delegates to the implementation of
 * {@link ViewModelProviderFactoryImpl}.
 */
@dagger.Module
public interface ViewModelModule {

    /**
     * Declared so the map can be injected even when no module contributes a ViewModel.
     */
    @Multibinds
    Map<Class<? extends ViewModel>, ViewModel> viewModelMap();

    /**
     * Requests for ViewModelProvider.Factory resolve to ViewModelProviderFactoryImpl.
     */
    @Binds
    ViewModelProvider.Factory viewModelProviderFactory(ViewModelProviderFactoryImpl factory);
}
