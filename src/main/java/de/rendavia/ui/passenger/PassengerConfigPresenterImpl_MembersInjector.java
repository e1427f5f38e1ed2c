/*
 * Injects members into an already built PassengerConfigPresenterImpl, which here means handing a
 * LifecycleManager to the base class through
 * BasePresenter_MembersInjector.injectRegisterLifecycle. The provider is asked again on each
 * injectMembers call.
 */
package de.rendavia.ui.passenger;

import dagger.MembersInjector;

import de.rendavia.ui.share.base.BasePresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class PassengerConfigPresenterImpl_MembersInjector implements MembersInjector<PassengerConfigPresenterImpl> {
  private final Provider<LifecycleManager> managerProvider;

  public PassengerConfigPresenterImpl_MembersInjector(
      Provider<LifecycleManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<PassengerConfigPresenterImpl> create(
      Provider<LifecycleManager> managerProvider) {
    return new PassengerConfigPresenterImpl_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(PassengerConfigPresenterImpl instance) {
    BasePresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
  }
}
