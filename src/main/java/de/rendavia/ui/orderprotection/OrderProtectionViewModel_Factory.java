/*
 * Builds OrderProtectionViewModel instances from providers of SharedPreferences and Context. get()
 * goes through provideInstance, which takes a fresh value from each provider on every call. create
 * wraps the providers, and newOrderProtectionViewModel builds directly from given values.
 */
package de.rendavia.ui.orderprotection;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrderProtectionViewModel_Factory implements Factory<OrderProtectionViewModel> {
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<Context> contextProvider;

  public OrderProtectionViewModel_Factory(Provider<SharedPreferences> preferencesProvider,
      Provider<Context> contextProvider) {
    this.preferencesProvider = preferencesProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public OrderProtectionViewModel get() {
    return provideInstance(preferencesProvider, contextProvider);
  }

  public static OrderProtectionViewModel provideInstance(
      Provider<SharedPreferences> preferencesProvider, Provider<Context> contextProvider) {
    // The preferences provider given here supplies the constructor's @Named("safe_storage")
    // parameter.
    return new OrderProtectionViewModel(preferencesProvider.get(), contextProvider.get());
  }

  public static OrderProtectionViewModel_Factory create(
      Provider<SharedPreferences> preferencesProvider, Provider<Context> contextProvider) {
    return new OrderProtectionViewModel_Factory(preferencesProvider, contextProvider);
  }

  public static OrderProtectionViewModel newOrderProtectionViewModel(SharedPreferences preferences,
      Context context) {
    return new OrderProtectionViewModel(preferences, context);
  }
}
