/*
 * Injects AccountFragment in three steps. The exception handler is set through the base class's
 * static setter. The fragment-list factory is passed as its provider, not as a value. The base URL
 * string is fetched and assigned.
 */
package de.rendavia.ui.account;

import dagger.MembersInjector;

import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AccountFragment_MembersInjector implements MembersInjector<AccountFragment> {
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<FragmentListFactory> mFragmentListFactoryProvider;

  private final Provider<String> mBaseUrlProvider;

  public AccountFragment_MembersInjector(Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<FragmentListFactory> mFragmentListFactoryProvider,
      Provider<String> mBaseUrlProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.mFragmentListFactoryProvider = mFragmentListFactoryProvider;
    this.mBaseUrlProvider = mBaseUrlProvider;
  }

  public static MembersInjector<AccountFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<FragmentListFactory> mFragmentListFactoryProvider,
      Provider<String> mBaseUrlProvider) {
    return new AccountFragment_MembersInjector(mExceptionUiHandlerProvider, mFragmentListFactoryProvider, mBaseUrlProvider);
  }

  @Override
  public void injectMembers(AccountFragment instance) {
    // Sets the inherited field first, reusing BaseFragment_MembersInjector's setter instead of
    // duplicating it.
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    // Hands over the provider itself without calling get, so no factory is built during injection
    // and the fragment gets one only when onCreate needs it.
    injectMFragmentListFactoryProvider(instance, mFragmentListFactoryProvider);
    injectMBaseUrl(instance, mBaseUrlProvider.get());
  }

  public static void injectMFragmentListFactoryProvider(AccountFragment instance,
      Provider<FragmentListFactory> mFragmentListFactoryProvider) {
    instance.mFragmentListFactoryProvider = mFragmentListFactoryProvider;
  }

  // Assigns whatever string the provider returned, including null.
  public static void injectMBaseUrl(AccountFragment instance, String mBaseUrl) {
    instance.mBaseUrl = mBaseUrl;
  }
}
