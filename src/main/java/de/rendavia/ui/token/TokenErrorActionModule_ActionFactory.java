/*
 * Supplies the single action provider contributed by TokenErrorActionModule. The factory has no
 * dependencies, so one shared instance serves every create() call. Each get() calls the module
 * method again and rejects a null result with the given message.
 */
package de.rendavia.ui.token;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

public final class TokenErrorActionModule_ActionFactory implements Factory<ActionProvider> {
  private static final TokenErrorActionModule_ActionFactory INSTANCE = new TokenErrorActionModule_ActionFactory();

  @Override
  public ActionProvider get() {
    return provideInstance();
  }

  public static ActionProvider provideInstance() {
    return proxyAction();
  }

  public static TokenErrorActionModule_ActionFactory create() {
    return INSTANCE;
  }

  public static ActionProvider proxyAction() {
    return Preconditions.checkNotNull(TokenErrorActionModule.action(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
