/*
 * Stateless factory for the credit-card configuration action provider. create() returns the shared
 * INSTANCE. get() and provideInstance() both reach proxyBindAction, which calls the module's
 * bindAction.
 */
package de.rendavia.ui.di.creditcardconfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

public final class CreditCardConfigActionModule_BindActionFactory implements Factory<ActionProvider> {
  private static final CreditCardConfigActionModule_BindActionFactory INSTANCE = new CreditCardConfigActionModule_BindActionFactory();

  @Override
  public ActionProvider get() {
    return provideInstance();
  }

  public static ActionProvider provideInstance() {
    return proxyBindAction();
  }

  public static CreditCardConfigActionModule_BindActionFactory create() {
    return INSTANCE;
  }

  /**
   * Throws a NullPointerException with the given message if bindAction returns null, so a null
   * never enters the action set.
   */
  public static ActionProvider proxyBindAction() {
    return Preconditions.checkNotNull(
        CreditCardConfigActionModule.bindAction(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
