/*
 * Dagger Factory that supplies PassengerFieldFactory instances from providers for the Context, the
 * EosPassengerFieldDelegateFactory and the PassengerChoiceAdapter. get reads all three providers
 * on every call, so each PassengerFieldFactory it returns holds whatever adapter the adapter
 * provider hands out at that moment. create wraps the providers in this factory, and
 * newPassengerFieldFactory builds an instance from values the caller already holds.
 */
package de.rendavia.ui.share.form.factory;

import android.content.Context;

import dagger.internal.Factory;

import de.rendavia.ui.productconfig.passenger.PassengerChoiceAdapter;
import de.rendavia.ui.share.widget.delegate.EosPassengerFieldDelegateFactory;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class PassengerFieldFactory_Factory implements Factory<PassengerFieldFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<EosPassengerFieldDelegateFactory> delegateFactoryProvider;

  private final Provider<PassengerChoiceAdapter> adapterProvider;

  public PassengerFieldFactory_Factory(Provider<Context> contextProvider,
      Provider<EosPassengerFieldDelegateFactory> delegateFactoryProvider,
      Provider<PassengerChoiceAdapter> adapterProvider) {
    this.contextProvider = contextProvider;
    this.delegateFactoryProvider = delegateFactoryProvider;
    this.adapterProvider = adapterProvider;
  }

  @Override
  public PassengerFieldFactory get() {
    return provideInstance(contextProvider, delegateFactoryProvider, adapterProvider);
  }

  public static PassengerFieldFactory provideInstance(Provider<Context> contextProvider,
      Provider<EosPassengerFieldDelegateFactory> delegateFactoryProvider,
      Provider<PassengerChoiceAdapter> adapterProvider) {
    // Providers are read in constructor parameter order: context, then delegate factory, then
    // adapter.
    return new PassengerFieldFactory(contextProvider.get(), delegateFactoryProvider.get(), adapterProvider.get());
  }

  public static PassengerFieldFactory_Factory create(Provider<Context> contextProvider,
      Provider<EosPassengerFieldDelegateFactory> delegateFactoryProvider,
      Provider<PassengerChoiceAdapter> adapterProvider) {
    return new PassengerFieldFactory_Factory(contextProvider, delegateFactoryProvider, adapterProvider);
  }

  /**
   * Skips the providers for callers that already hold all three dependencies, including the
   * adapter the field will reuse.
   */
  public static PassengerFieldFactory newPassengerFieldFactory(Context context,
      EosPassengerFieldDelegateFactory delegateFactory, PassengerChoiceAdapter adapter) {
    return new PassengerFieldFactory(context, delegateFactory, adapter);
  }
}
