/*
 * Exposes PaymentAddActionModule.provideAction as a Factory. Because that method takes no
 * dependencies, one shared INSTANCE serves every create() call. Each get() calls the module method
 * afresh and rejects a null result.
 */
package de.rendavia.ui.di.paymentadd;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

public final class PaymentAddActionModule_ProvideActionFactory implements Factory<ActionProvider> {
  /**
   * Holds no state, so a single shared object is enough.
   */
  private static final PaymentAddActionModule_ProvideActionFactory INSTANCE = new PaymentAddActionModule_ProvideActionFactory();

  @Override
  public ActionProvider get() {
    return provideInstance();
  }

  public static ActionProvider provideInstance() {
    return proxyProvideAction();
  }

  public static PaymentAddActionModule_ProvideActionFactory create() {
    return INSTANCE;
  }

  public static ActionProvider proxyProvideAction() {
    return Preconditions.checkNotNull(
        PaymentAddActionModule.provideAction(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
