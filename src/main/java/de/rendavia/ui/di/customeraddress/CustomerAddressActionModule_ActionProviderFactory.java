/*
 * Stateless factory for the customer-address action provider. create() hands back the single
 * static INSTANCE, and get() runs through provideInstance to proxyActionProvider.
 */
package de.rendavia.ui.di.customeraddress;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

public final class CustomerAddressActionModule_ActionProviderFactory implements Factory<ActionProvider> {
  private static final CustomerAddressActionModule_ActionProviderFactory INSTANCE = new CustomerAddressActionModule_ActionProviderFactory();

  @Override
  public ActionProvider get() {
    return provideInstance();
  }

  public static ActionProvider provideInstance() {
    return proxyActionProvider();
  }

  public static CustomerAddressActionModule_ActionProviderFactory create() {
    return INSTANCE;
  }

  /**
   * Calls the module's static actionProvider and turns a null result into a NullPointerException.
   */
  public static ActionProvider proxyActionProvider() {
    return Preconditions.checkNotNull(
        CustomerAddressActionModule.actionProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
