/*
 * Dagger factory for the order protection ActionProvider. It keeps Providers for the Context and
 * the SharedPreferences. Each get() resolves both and calls OrderProtectionModule.provideAction,
 * so every call builds a new provider object. create() wraps the constructor, and
 * proxyProvideAction takes values that are already resolved.
 */
package de.rendavia.ui.di.orderprotection;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

import javax.inject.Provider;

public final class OrderProtectionModule_ProvideActionFactory implements Factory<ActionProvider> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public OrderProtectionModule_ProvideActionFactory(Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public ActionProvider get() {
    return provideInstance(contextProvider, preferencesProvider);
  }

  public static ActionProvider provideInstance(Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider) {
    // Both providers are resolved on every call, so the resulting action provider captures
    // whichever Context and preferences they return at that time.
    return proxyProvideAction(contextProvider.get(), preferencesProvider.get());
  }

  public static OrderProtectionModule_ProvideActionFactory create(Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new OrderProtectionModule_ProvideActionFactory(contextProvider, preferencesProvider);
  }

  public static ActionProvider proxyProvideAction(Context context,
      SharedPreferences preferences) {
    // A null result from the module throws NullPointerException with this message rather than
    // entering the ActionProvider set.
    return Preconditions.checkNotNull(OrderProtectionModule.provideAction(context, preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
