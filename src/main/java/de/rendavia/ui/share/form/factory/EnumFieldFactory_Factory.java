/*
 * Dagger Factory that supplies EnumFieldFactory instances from a Context provider and an
 * EosChoiceFieldDelegateFactory provider. get pulls both providers on every call and passes the
 * results to the constructor, so each call builds a new instance. The static methods build either
 * the factory itself or an instance from values the caller already holds.
 */
package de.rendavia.ui.share.form.factory;

import android.content.Context;

import dagger.internal.Factory;

import de.rendavia.ui.share.widget.delegate.EosChoiceFieldDelegateFactory;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class EnumFieldFactory_Factory implements Factory<EnumFieldFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<EosChoiceFieldDelegateFactory> eosChoiceFieldDelegateFactoryProvider;

  public EnumFieldFactory_Factory(Provider<Context> contextProvider,
      Provider<EosChoiceFieldDelegateFactory> eosChoiceFieldDelegateFactoryProvider) {
    this.contextProvider = contextProvider;
    this.eosChoiceFieldDelegateFactoryProvider = eosChoiceFieldDelegateFactoryProvider;
  }

  @Override
  public EnumFieldFactory get() {
    return provideInstance(contextProvider, eosChoiceFieldDelegateFactoryProvider);
  }

  public static EnumFieldFactory provideInstance(
      Provider<Context> contextProvider,
      Provider<EosChoiceFieldDelegateFactory> eosChoiceFieldDelegateFactoryProvider) {
    // Providers are read in constructor parameter order, the context first.
    return new EnumFieldFactory(contextProvider.get(), eosChoiceFieldDelegateFactoryProvider.get());
  }

  public static EnumFieldFactory_Factory create(Provider<Context> contextProvider,
      Provider<EosChoiceFieldDelegateFactory> eosChoiceFieldDelegateFactoryProvider) {
    return new EnumFieldFactory_Factory(contextProvider, eosChoiceFieldDelegateFactoryProvider);
  }

  /**
   * Skips the providers entirely for callers that already hold both dependencies.
   */
  public static EnumFieldFactory newEnumFieldFactory(Context context,
      EosChoiceFieldDelegateFactory eosChoiceFieldDelegateFactory) {
    return new EnumFieldFactory(context, eosChoiceFieldDelegateFactory);
  }
}
