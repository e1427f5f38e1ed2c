/*
 * Stateless factory for the password-change action provider. create() always returns the shared
 * INSTANCE. get() goes through provideInstance to proxyProvideAction, which calls the module's
 * static method and throws if it returns null.
 */
package de.rendavia.ui.di.changepassword;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

public final class PasswordChangeActionModule_ProvideActionFactory implements Factory<ActionProvider> {
  /**
   * The class has no fields, so one shared instance can serve every caller.
   */
  private static final PasswordChangeActionModule_ProvideActionFactory INSTANCE = new PasswordChangeActionModule_ProvideActionFactory();

  @Override
  public ActionProvider get() {
    return provideInstance();
  }

  public static ActionProvider provideInstance() {
    return proxyProvideAction();
  }

  public static PasswordChangeActionModule_ProvideActionFactory create() {
    return INSTANCE;
  }

  public static ActionProvider proxyProvideAction() {
    return Preconditions.checkNotNull(
        PasswordChangeActionModule.provideAction(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
