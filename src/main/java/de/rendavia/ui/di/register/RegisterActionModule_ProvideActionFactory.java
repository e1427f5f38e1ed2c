/*
 * Dagger Factory for the register action: get and provideInstance both defer to
 * proxyProvideAction, which calls RegisterActionModule.provideAction each time and throws a
 * NullPointerException with the given message if it returns null.
 */
package de.rendavia.ui.di.register;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

public final class RegisterActionModule_ProvideActionFactory implements Factory<ActionProvider> {
  /**
   * One stateless shared factory, returned by create; it caches no provider, so each get builds a
   * new one.
   */
  private static final RegisterActionModule_ProvideActionFactory INSTANCE = new RegisterActionModule_ProvideActionFactory();

  @Override
  public ActionProvider get() {
    return provideInstance();
  }

  public static ActionProvider provideInstance() {
    return proxyProvideAction();
  }

  public static RegisterActionModule_ProvideActionFactory create() {
    return INSTANCE;
  }

  public static ActionProvider proxyProvideAction() {
    return Preconditions.checkNotNull(RegisterActionModule.provideAction(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
