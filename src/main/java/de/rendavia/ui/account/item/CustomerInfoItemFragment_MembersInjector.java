/*
 * Injects CustomerInfoItemFragment in a fixed order. It first sets the inherited exception handler
 * through the base class's setter. It then sets the login manager and the customer manager. The
 * constructor or create stores the three providers. Each injectMembers call fetches a fresh value
 * from each provider. The static setters write the package-visible fields directly and can be used
 * alone.
 */
package de.rendavia.ui.account.item;

import dagger.MembersInjector;

import de.rendavia.core.customer.CustomerManager;
import de.rendavia.core.sso.LoginManager;
import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CustomerInfoItemFragment_MembersInjector implements MembersInjector<CustomerInfoItemFragment> {
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<LoginManager> mLoginManagerProvider;

  private final Provider<CustomerManager> mCustomerManagerProvider;

  public CustomerInfoItemFragment_MembersInjector(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<LoginManager> mLoginManagerProvider,
      Provider<CustomerManager> mCustomerManagerProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.mLoginManagerProvider = mLoginManagerProvider;
    this.mCustomerManagerProvider = mCustomerManagerProvider;
  }

  public static MembersInjector<CustomerInfoItemFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<LoginManager> mLoginManagerProvider,
      Provider<CustomerManager> mCustomerManagerProvider) {
    return new CustomerInfoItemFragment_MembersInjector(mExceptionUiHandlerProvider, mLoginManagerProvider, mCustomerManagerProvider);
  }

  @Override
  public void injectMembers(CustomerInfoItemFragment instance) {
    // Sets the base class field first, through BaseFragment_MembersInjector, so the subclass
    // injector does not repeat that logic.
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    injectMLoginManager(instance, mLoginManagerProvider.get());
    injectMCustomerManager(instance, mCustomerManagerProvider.get());
  }

  // Writes the field directly, which needs the fragment's field visible in this package.
  public static void injectMLoginManager(CustomerInfoItemFragment instance,
      LoginManager mLoginManager) {
    instance.mLoginManager = mLoginManager;
  }

  public static void injectMCustomerManager(CustomerInfoItemFragment instance,
      CustomerManager mCustomerManager) {
    instance.mCustomerManager = mCustomerManager;
  }
}
