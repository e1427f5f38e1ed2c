/*
 * Wraps PassengerConfigActionModule.provideAction as a Factory. get() pulls a Context from the
 * held provider and hands it to the module method, whose result must not be null. Nothing is
 * cached here, so each get() builds a new ActionProvider.
 */
package de.rendavia.ui.di.passenger;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

import javax.inject.Provider;

public final class PassengerConfigActionModule_ProvideActionFactory implements Factory<ActionProvider> {
  private final Provider<Context> contextProvider;

  public PassengerConfigActionModule_ProvideActionFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ActionProvider get() {
    return provideInstance(contextProvider);
  }

  public static ActionProvider provideInstance(Provider<Context> contextProvider) {
    // The context is fetched on each call, not when the factory is created.
    return proxyProvideAction(contextProvider.get());
  }

  public static PassengerConfigActionModule_ProvideActionFactory create(
      Provider<Context> contextProvider) {
    return new PassengerConfigActionModule_ProvideActionFactory(contextProvider);
  }

  public static ActionProvider proxyProvideAction(Context context) {
    return Preconditions.checkNotNull(
        PassengerConfigActionModule.provideAction(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
