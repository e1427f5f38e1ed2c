/*
 * Supplies the delegate customer_data ActionProvider to Dagger. get and provideInstance both route
 * to proxyCustomerDataAction, which calls the static
 * MloginCustomerDataActionModule.customerDataAction. That call is wrapped in Dagger's not-null
 * check, so a null result throws instead of being injected.
 */
package de.rendavia.ui.di.customerdata;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

public final class MloginCustomerDataActionModule_CustomerDataActionFactory
    implements Factory<ActionProvider> {
  /**
   * Stateless singleton handed out by create. Every get still produces a new provider instance,
   * because customerDataAction is called each time.
   */
  private static final MloginCustomerDataActionModule_CustomerDataActionFactory INSTANCE =
      new MloginCustomerDataActionModule_CustomerDataActionFactory();

  @Override
  public ActionProvider get() {
    return provideInstance();
  }

  public static ActionProvider provideInstance() {
    return proxyCustomerDataAction();
  }

  public static MloginCustomerDataActionModule_CustomerDataActionFactory create() {
    return INSTANCE;
  }

  public static ActionProvider proxyCustomerDataAction() {
    return Preconditions.checkNotNull(
        MloginCustomerDataActionModule.customerDataAction(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
