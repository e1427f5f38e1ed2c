/*
 * Injects members into a CreditCardConfigPresenterImpl that already exists. injectMembers takes a
 * LifecycleManager from the stored provider and passes it to
 * BaseFormPresenter_MembersInjector.injectRegisterLifecycle, the same step the factory runs after
 * construction.
 */
package de.rendavia.ui.creditcardconfig;

import dagger.MembersInjector;

import de.rendavia.ui.share.base.BaseFormPresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CreditCardConfigPresenterImpl_MembersInjector implements MembersInjector<CreditCardConfigPresenterImpl> {
  private final Provider<LifecycleManager> managerProvider;

  public CreditCardConfigPresenterImpl_MembersInjector(
      Provider<LifecycleManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<CreditCardConfigPresenterImpl> create(
      Provider<LifecycleManager> managerProvider) {
    return new CreditCardConfigPresenterImpl_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(CreditCardConfigPresenterImpl instance) {
    // Only the base presenter's lifecycle member is set here; the dependencies supplied to the
    // constructor are left unchanged.
    BaseFormPresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
  }
}
