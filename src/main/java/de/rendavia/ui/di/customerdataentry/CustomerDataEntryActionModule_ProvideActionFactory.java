/*
 * Hands the customer_data_entry ActionProvider to Dagger. get and provideInstance route to
 * proxyProvideAction, which invokes the static CustomerDataEntryActionModule.provideAction. If
 * that method returns null, the call throws, because provideAction is not marked @Nullable.
 */
package de.rendavia.ui.di.customerdataentry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

public final class CustomerDataEntryActionModule_ProvideActionFactory
    implements Factory<ActionProvider> {
  /**
   * One shared factory with no fields, returned by create. Providers are not cached, so each get
   * calls provideAction again.
   */
  private static final CustomerDataEntryActionModule_ProvideActionFactory INSTANCE =
      new CustomerDataEntryActionModule_ProvideActionFactory();

  @Override
  public ActionProvider get() {
    return provideInstance();
  }

  public static ActionProvider provideInstance() {
    return proxyProvideAction();
  }

  public static CustomerDataEntryActionModule_ProvideActionFactory create() {
    return INSTANCE;
  }

  public static ActionProvider proxyProvideAction() {
    return Preconditions.checkNotNull(
        CustomerDataEntryActionModule.provideAction(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
