/*
 * Builds CustomerDataEntryPresenterImpl instances for Dagger from three Providers. The registry
 * and argument Bundle go to the constructor, and the LifecycleManager is then passed to
 * BasePresenter's injectRegisterLifecycle. Both get and the static provideInstance follow this
 * two-step path and call each provider's get again on every call.
 * newCustomerDataEntryPresenterImpl runs only the constructor and skips the LifecycleManager step.
 */
package de.rendavia.ui.customerdataentry;

import android.os.Bundle;

import dagger.internal.Factory;

import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BasePresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class CustomerDataEntryPresenterImpl_Factory implements Factory<CustomerDataEntryPresenterImpl> {
  private final Provider<ActionRegistry> actionRegistryProvider;

  private final Provider<Bundle> argsProvider;

  private final Provider<LifecycleManager> managerProvider;

  public CustomerDataEntryPresenterImpl_Factory(Provider<ActionRegistry> actionRegistryProvider,
      Provider<Bundle> argsProvider, Provider<LifecycleManager> managerProvider) {
    this.actionRegistryProvider = actionRegistryProvider;
    this.argsProvider = argsProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public CustomerDataEntryPresenterImpl get() {
    return provideInstance(actionRegistryProvider, argsProvider, managerProvider);
  }

  public static CustomerDataEntryPresenterImpl provideInstance(
      Provider<ActionRegistry> actionRegistryProvider, Provider<Bundle> argsProvider,
      Provider<LifecycleManager> managerProvider) {
    // Both constructor arguments are drawn from their providers right here, once per built
    // presenter.
    CustomerDataEntryPresenterImpl instance = new CustomerDataEntryPresenterImpl(actionRegistryProvider.get(), argsProvider.get());
    // This step has to follow construction because it sets a member on the built instance rather
    // than passing a constructor argument. Removing it leaves that BasePresenter member unset.
    BasePresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
    return instance;
  }

  public static CustomerDataEntryPresenterImpl_Factory create(
      Provider<ActionRegistry> actionRegistryProvider, Provider<Bundle> argsProvider,
      Provider<LifecycleManager> managerProvider) {
    return new CustomerDataEntryPresenterImpl_Factory(actionRegistryProvider, argsProvider, managerProvider);
  }

  public static CustomerDataEntryPresenterImpl newCustomerDataEntryPresenterImpl(
      ActionRegistry actionRegistry, Bundle args) {
    return new CustomerDataEntryPresenterImpl(actionRegistry, args);
  }
}
