/*
 * Injects the lifecycle manager into an existing SepaConfigurationPresenterImpl. It reads the
 * manager from its provider and passes it to BasePresenter's members injector, the same step the
 * factory performs after construction.
 */
package de.rendavia.ui.sepaconfig;

import dagger.MembersInjector;

import de.rendavia.ui.share.base.BasePresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class SepaConfigurationPresenterImpl_MembersInjector implements MembersInjector<SepaConfigurationPresenterImpl> {
  private final Provider<LifecycleManager> managerProvider;

  public SepaConfigurationPresenterImpl_MembersInjector(Provider<LifecycleManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<SepaConfigurationPresenterImpl> create(
      Provider<LifecycleManager> managerProvider) {
    return new SepaConfigurationPresenterImpl_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(SepaConfigurationPresenterImpl instance) {
    // The provider is queried on every injectMembers call, not once at creation.
    BasePresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
  }
}
