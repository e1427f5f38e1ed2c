/*
 * Dagger factory for ErrorHandlerDialogActionModule.action(). get, provideInstance and proxyAction
 * all delegate to the static provider method, and create returns one shared instance held in
 * INSTANCE.
 */
package de.rendavia.ui.di.errors;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

public final class ErrorHandlerDialogActionModule_ActionFactory implements Factory<ActionProvider> {
  private static final ErrorHandlerDialogActionModule_ActionFactory INSTANCE = new ErrorHandlerDialogActionModule_ActionFactory();

  @Override
  public ActionProvider get() {
    return provideInstance();
  }

  public static ActionProvider provideInstance() {
    return proxyAction();
  }

  public static ErrorHandlerDialogActionModule_ActionFactory create() {
    return INSTANCE;
  }

  /**
   * Wraps the call so that a null provider throws a NullPointerException with this message instead
   * of entering the set.
   */
  public static ActionProvider proxyAction() {
    return Preconditions.checkNotNull(
        ErrorHandlerDialogActionModule.action(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
