/*
 * Dagger Factory for the conditional payments action: get and provideInstance pass through to
 * proxyProvideAction, which calls CiBoSepaActionModule.provideAction and throws a
 * NullPointerException with the given message if that returns null.
 */
package de.rendavia.ui.di.sepaconfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

public final class CiBoSepaActionModule_ProvideActionFactory implements Factory<ActionProvider> {
  /**
   * A single stateless instance served by create; since nothing is cached here, each get yields a
   * new provider.
   */
  private static final CiBoSepaActionModule_ProvideActionFactory INSTANCE = new CiBoSepaActionModule_ProvideActionFactory();

  @Override
  public ActionProvider get() {
    return provideInstance();
  }

  public static ActionProvider provideInstance() {
    return proxyProvideAction();
  }

  public static CiBoSepaActionModule_ProvideActionFactory create() {
    return INSTANCE;
  }

  public static ActionProvider proxyProvideAction() {
    return Preconditions.checkNotNull(CiBoSepaActionModule.provideAction(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
