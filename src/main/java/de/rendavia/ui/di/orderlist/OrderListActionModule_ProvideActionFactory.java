/*
 * Factory that hands the order list ActionProvider to the Dagger graph. It holds no state, so
 * create() returns one shared instance. Each get() calls OrderListActionModule.provideAction()
 * again and yields a new provider.
 */
package de.rendavia.ui.di.orderlist;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

public final class OrderListActionModule_ProvideActionFactory implements Factory<ActionProvider> {
  private static final OrderListActionModule_ProvideActionFactory INSTANCE = new OrderListActionModule_ProvideActionFactory();

  @Override
  public ActionProvider get() {
    return provideInstance();
  }

  public static ActionProvider provideInstance() {
    return proxyProvideAction();
  }

  public static OrderListActionModule_ProvideActionFactory create() {
    return INSTANCE;
  }

  public static ActionProvider proxyProvideAction() {
    // A null result throws NullPointerException with this message instead of placing null into the
    // injected set.
    return Preconditions.checkNotNull(OrderListActionModule.provideAction(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
