/*
 * Applies the one member injection a DashboardPresenterImpl needs after construction: the
 * LifecycleManager, passed to BasePresenter_MembersInjector.injectRegisterLifecycle.
 */
package de.rendavia.ui.dashboard;

import dagger.MembersInjector;

import de.rendavia.ui.share.base.BasePresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class DashboardPresenterImpl_MembersInjector implements MembersInjector<DashboardPresenterImpl> {
  private final Provider<LifecycleManager> managerProvider;

  public DashboardPresenterImpl_MembersInjector(Provider<LifecycleManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<DashboardPresenterImpl> create(
      Provider<LifecycleManager> managerProvider) {
    return new DashboardPresenterImpl_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(DashboardPresenterImpl instance) {
    // The provider is resolved again on each call, so each injected instance receives whatever the
    // provider returns at that time.
    BasePresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
  }
}
