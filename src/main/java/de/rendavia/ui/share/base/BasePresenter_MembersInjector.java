package de.rendavia.ui.share.base;

import dagger.MembersInjector;

import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

/**
 * Performs method injection for BasePresenter. injectMembers takes a LifecycleManager from the
 * provider and passes it to registerLifecycle, so each injection registers the presenter with that
 * manager. V only carries the presenter's type; the view is never touched.
 */
public final class BasePresenter_MembersInjector<V> implements MembersInjector<BasePresenter<V>> {
  private final Provider<LifecycleManager> managerProvider;

  public BasePresenter_MembersInjector(Provider<LifecycleManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static <V> MembersInjector<BasePresenter<V>> create(
      Provider<LifecycleManager> managerProvider) {
    return new BasePresenter_MembersInjector<V>(managerProvider);
  }

  @Override
  public void injectMembers(BasePresenter<V> instance) {
    injectRegisterLifecycle(instance, managerProvider.get());
  }

  public static <V> void injectRegisterLifecycle(BasePresenter<V> instance,
      LifecycleManager manager) {
    instance.registerLifecycle(manager);
  }
}
