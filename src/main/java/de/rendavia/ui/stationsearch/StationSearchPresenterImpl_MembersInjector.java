/*
 * Applies the presenter's one member injection to a presenter that already exists, passing the
 * provided LifecycleManager to BasePresenter_MembersInjector.injectRegisterLifecycle. This is the
 * same step the factory's provideInstance runs after construction.
 */
package de.rendavia.ui.stationsearch;

import dagger.MembersInjector;

import de.rendavia.ui.share.base.BasePresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class StationSearchPresenterImpl_MembersInjector
    implements MembersInjector<StationSearchPresenterImpl> {
  private final Provider<LifecycleManager> managerProvider;

  public StationSearchPresenterImpl_MembersInjector(
      Provider<LifecycleManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<StationSearchPresenterImpl> create(
      Provider<LifecycleManager> managerProvider) {
    return new StationSearchPresenterImpl_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(StationSearchPresenterImpl instance) {
    // The provider is read on each call, so each injected instance gets the value the provider
    // yields at that moment.
    BasePresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
  }
}
