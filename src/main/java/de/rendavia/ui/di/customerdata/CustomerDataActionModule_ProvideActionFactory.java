/*
 * Supplies the customer_data ActionProvider to Dagger without needing a module instance. get and
 * provideInstance both route to proxyProvideAction, which calls the static
 * CustomerDataActionModule.provideAction. That call is wrapped in Dagger's not-null check, so a
 * null from provideAction fails with an exception at injection time.
 */
package de.rendavia.ui.di.customerdata;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

public final class CustomerDataActionModule_ProvideActionFactory implements Factory<ActionProvider> {
  /**
   * One shared factory with no fields, returned by create. Nothing is cached, so every get builds
   * a new provider.
   */
  private static final CustomerDataActionModule_ProvideActionFactory INSTANCE = new CustomerDataActionModule_ProvideActionFactory();

  @Override
  public ActionProvider get() {
    return provideInstance();
  }

  public static ActionProvider provideInstance() {
    return proxyProvideAction();
  }

  public static CustomerDataActionModule_ProvideActionFactory create() {
    return INSTANCE;
  }

  public static ActionProvider proxyProvideAction() {
    return Preconditions.checkNotNull(
        CustomerDataActionModule.provideAction(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
