/*
 * Hands the login action from LoginActionModule to Dagger; get, provideInstance and
 * proxyProvideAction all end in one call of provideAction, so each get builds a fresh provider.
 */
package de.rendavia.ui.di.login;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

public final class LoginActionModule_ProvideActionFactory implements Factory<ActionProvider> {
  /**
   * The factory holds no state, so create returns this one shared instance.
   */
  private static final LoginActionModule_ProvideActionFactory INSTANCE = new LoginActionModule_ProvideActionFactory();

  @Override
  public ActionProvider get() {
    return provideInstance();
  }

  public static ActionProvider provideInstance() {
    return proxyProvideAction();
  }

  public static LoginActionModule_ProvideActionFactory create() {
    return INSTANCE;
  }

  public static ActionProvider proxyProvideAction() {
    return Preconditions.checkNotNull(
        LoginActionModule.provideAction(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
