/*
 * Dagger Factory that supplies IntegerFieldFactory instances from a Context provider and an
 * EosChoiceFieldDelegateFactory provider. get asks both providers on each call and builds a new
 * instance from the results. create wraps a pair of providers in this factory, and
 * newIntegerFieldFactory builds an instance directly from values the caller already has.
 */
package de.rendavia.ui.share.form.factory;

import android.content.Context;

import dagger.internal.Factory;

import de.rendavia.ui.share.widget.delegate.EosChoiceFieldDelegateFactory;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class IntegerFieldFactory_Factory implements Factory<IntegerFieldFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<EosChoiceFieldDelegateFactory> eosChoiceFieldDelegateFactoryProvider;

  public IntegerFieldFactory_Factory(Provider<Context> contextProvider,
      Provider<EosChoiceFieldDelegateFactory> eosChoiceFieldDelegateFactoryProvider) {
    this.contextProvider = contextProvider;
    this.eosChoiceFieldDelegateFactoryProvider = eosChoiceFieldDelegateFactoryProvider;
  }

  @Override
  public IntegerFieldFactory get() {
    return provideInstance(contextProvider, eosChoiceFieldDelegateFactoryProvider);
  }

  public static IntegerFieldFactory provideInstance(
      Provider<Context> contextProvider,
      Provider<EosChoiceFieldDelegateFactory> eosChoiceFieldDelegateFactoryProvider) {
    // The context provider is read first, matching the constructor's parameter order.
    return new IntegerFieldFactory(contextProvider.get(), eosChoiceFieldDelegateFactoryProvider.get());
  }

  public static IntegerFieldFactory_Factory create(Provider<Context> contextProvider,
      Provider<EosChoiceFieldDelegateFactory> eosChoiceFieldDelegateFactoryProvider) {
    return new IntegerFieldFactory_Factory(contextProvider, eosChoiceFieldDelegateFactoryProvider);
  }

  /**
   * Skips the providers for callers that already hold both dependencies.
   */
  public static IntegerFieldFactory newIntegerFieldFactory(Context context,
      EosChoiceFieldDelegateFactory eosChoiceFieldDelegateFactory) {
    return new IntegerFieldFactory(context, eosChoiceFieldDelegateFactory);
  }
}
