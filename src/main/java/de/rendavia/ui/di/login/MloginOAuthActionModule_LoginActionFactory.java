/*
 * Supplies the login action of MloginOAuthActionModule to Dagger; get runs provideInstance, then
 * proxyLoginAction, which calls loginAction once, so every get gives a new provider.
 */
package de.rendavia.ui.di.login;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

public final class MloginOAuthActionModule_LoginActionFactory implements Factory<ActionProvider> {
  private static final MloginOAuthActionModule_LoginActionFactory INSTANCE = new MloginOAuthActionModule_LoginActionFactory();

  @Override
  public ActionProvider get() {
    return provideInstance();
  }

  public static ActionProvider provideInstance() {
    return proxyLoginAction();
  }

  public static MloginOAuthActionModule_LoginActionFactory create() {
    return INSTANCE;
  }

  public static ActionProvider proxyLoginAction() {
    // Because loginAction is not marked @Nullable, a null result is turned into a
    // NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        MloginOAuthActionModule.loginAction(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
