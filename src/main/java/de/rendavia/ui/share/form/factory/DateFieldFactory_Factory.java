/*
 * A Dagger factory for DateFieldFactory. It keeps one Provider for each constructor argument, and
 * on each get it pulls a value from all three and calls the constructor. The static create builds
 * the factory from providers. provideInstance builds the product from providers, and
 * newDateFieldFactory builds it from ready values.
 */
package de.rendavia.ui.share.form.factory;

import android.content.Context;

import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;
import de.rendavia.ui.share.widget.delegate.EosChoiceFieldDelegateFactory;

import javax.inject.Provider;

public final class DateFieldFactory_Factory implements Factory<DateFieldFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<TimeSource> timeSourceProvider;

  private final Provider<EosChoiceFieldDelegateFactory> eosChoiceFieldDelegateFactoryProvider;

  public DateFieldFactory_Factory(Provider<Context> contextProvider,
      Provider<TimeSource> timeSourceProvider,
      Provider<EosChoiceFieldDelegateFactory> eosChoiceFieldDelegateFactoryProvider) {
    this.contextProvider = contextProvider;
    this.timeSourceProvider = timeSourceProvider;
    this.eosChoiceFieldDelegateFactoryProvider = eosChoiceFieldDelegateFactoryProvider;
  }

  @Override
  public DateFieldFactory get() {
    return provideInstance(
        contextProvider, timeSourceProvider, eosChoiceFieldDelegateFactoryProvider);
  }

  /**
   * The providers are resolved left to right in constructor-argument order: context, then time
   * source, then delegate factory.
   */
  public static DateFieldFactory provideInstance(Provider<Context> contextProvider,
      Provider<TimeSource> timeSourceProvider,
      Provider<EosChoiceFieldDelegateFactory> eosChoiceFieldDelegateFactoryProvider) {
    return new DateFieldFactory(
        contextProvider.get(), timeSourceProvider.get(), eosChoiceFieldDelegateFactoryProvider.get());
  }

  public static DateFieldFactory_Factory create(Provider<Context> contextProvider,
      Provider<TimeSource> timeSourceProvider,
      Provider<EosChoiceFieldDelegateFactory> eosChoiceFieldDelegateFactoryProvider) {
    return new DateFieldFactory_Factory(
        contextProvider, timeSourceProvider, eosChoiceFieldDelegateFactoryProvider);
  }

  /**
   * Calls the package-private constructor directly, which works because this class is in the same
   * package.
   */
  public static DateFieldFactory newDateFieldFactory(Context context, TimeSource timeSource,
      EosChoiceFieldDelegateFactory eosChoiceFieldDelegateFactory) {
    return new DateFieldFactory(context, timeSource, eosChoiceFieldDelegateFactory);
  }
}
