/*
 * Backs PaymentListUiImplEosActionModule.provideAction with a stateless Factory. create() always
 * returns the single INSTANCE. Each get() runs the module method again, which constructs a new
 * provider, and fails with the given message if the result is null.
 */
package de.rendavia.ui.di.paymentlist;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

public final class PaymentListUiImplEosActionModule_ProvideActionFactory implements Factory<ActionProvider> {
  private static final PaymentListUiImplEosActionModule_ProvideActionFactory INSTANCE = new PaymentListUiImplEosActionModule_ProvideActionFactory();

  @Override
  public ActionProvider get() {
    return provideInstance();
  }

  public static ActionProvider provideInstance() {
    return proxyProvideAction();
  }

  public static PaymentListUiImplEosActionModule_ProvideActionFactory create() {
    return INSTANCE;
  }

  public static ActionProvider proxyProvideAction() {
    return Preconditions.checkNotNull(
        PaymentListUiImplEosActionModule.provideAction(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
