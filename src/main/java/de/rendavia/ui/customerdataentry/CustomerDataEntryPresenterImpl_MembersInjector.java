/*
 * Performs only the BasePresenter part of CustomerDataEntryPresenterImpl's injection. Each
 * injectMembers call takes a LifecycleManager from the provider and passes it to
 * BasePresenter_MembersInjector.injectRegisterLifecycle. This is the same post-construction step
 * that the factory's provideInstance runs.
 */
package de.rendavia.ui.customerdataentry;

import dagger.MembersInjector;

import de.rendavia.ui.share.base.BasePresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class CustomerDataEntryPresenterImpl_MembersInjector implements MembersInjector<CustomerDataEntryPresenterImpl> {
  private final Provider<LifecycleManager> managerProvider;

  public CustomerDataEntryPresenterImpl_MembersInjector(
      Provider<LifecycleManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<CustomerDataEntryPresenterImpl> create(
      Provider<LifecycleManager> managerProvider) {
    return new CustomerDataEntryPresenterImpl_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(CustomerDataEntryPresenterImpl instance) {
    BasePresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
  }
}
