package de.rendavia.ui.share.base;

import dagger.MembersInjector;

import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

/**
 * Injects OldBaseFormPresenter by taking a LifecycleManager from the provider on each
 * injectMembers call and passing it to the presenter's overridden registerLifecycle, which
 * forwards to BasePresenter's registration. The static create and injectRegisterLifecycle allow
 * injection without holding an injector.
 */
public final class OldBaseFormPresenter_MembersInjector<VIEW extends FormManagerView> implements MembersInjector<OldBaseFormPresenter<VIEW>> {
  private final Provider<LifecycleManager> managerProvider;

  public OldBaseFormPresenter_MembersInjector(Provider<LifecycleManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static <VIEW extends FormManagerView> MembersInjector<OldBaseFormPresenter<VIEW>> create(
      Provider<LifecycleManager> managerProvider) {
    return new OldBaseFormPresenter_MembersInjector<VIEW>(managerProvider);
  }

  @Override
  public void injectMembers(OldBaseFormPresenter<VIEW> instance) {
    injectRegisterLifecycle(instance, managerProvider.get());
  }

  public static <VIEW extends FormManagerView> void injectRegisterLifecycle(
      OldBaseFormPresenter<VIEW> instance, LifecycleManager manager) {
    instance.registerLifecycle(manager);
  }
}
