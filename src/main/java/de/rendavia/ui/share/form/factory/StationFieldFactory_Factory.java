/*
 * Dagger Factory that supplies StationFieldFactory instances from a Context provider and a
 * StationFieldDelegateFactory provider. get reads both providers on every call and builds a new
 * instance. create wraps the providers in this factory, and newStationFieldFactory builds an
 * instance directly from values the caller already has.
 */
package de.rendavia.ui.share.form.factory;

import android.content.Context;

import dagger.internal.Factory;

import de.rendavia.ui.share.widget.delegate.StationFieldDelegateFactory;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class StationFieldFactory_Factory implements Factory<StationFieldFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<StationFieldDelegateFactory> delegateFactoryProvider;

  public StationFieldFactory_Factory(Provider<Context> contextProvider,
      Provider<StationFieldDelegateFactory> delegateFactoryProvider) {
    this.contextProvider = contextProvider;
    this.delegateFactoryProvider = delegateFactoryProvider;
  }

  @Override
  public StationFieldFactory get() {
    return provideInstance(contextProvider, delegateFactoryProvider);
  }

  public static StationFieldFactory provideInstance(Provider<Context> contextProvider,
      Provider<StationFieldDelegateFactory> delegateFactoryProvider) {
    // The context provider is read first, matching the constructor's parameter order.
    return new StationFieldFactory(contextProvider.get(), delegateFactoryProvider.get());
  }

  public static StationFieldFactory_Factory create(Provider<Context> contextProvider,
      Provider<StationFieldDelegateFactory> delegateFactoryProvider) {
    return new StationFieldFactory_Factory(contextProvider, delegateFactoryProvider);
  }

  /**
   * Skips the providers for callers that already hold both dependencies.
   */
  public static StationFieldFactory newStationFieldFactory(Context context,
      StationFieldDelegateFactory delegateFactory) {
    return new StationFieldFactory(context, delegateFactory);
  }
}
