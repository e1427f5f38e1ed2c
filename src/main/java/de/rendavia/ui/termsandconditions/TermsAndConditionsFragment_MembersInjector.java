/*
 * Sets TermsAndConditionsFragment's factory and exception-handler fields from two providers. Each
 * call to injectMembers fetches a fresh value from each provider.
 */
package de.rendavia.ui.termsandconditions;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import de.rendavia.ui.errors.ExceptionUiHandler;

import javax.inject.Provider;

public final class TermsAndConditionsFragment_MembersInjector implements MembersInjector<TermsAndConditionsFragment> {
  /**
   * Kept as providers so that a value is only fetched when an injection happens.
   */
  private final Provider<ViewModelProvider.Factory> mViewModelProviderFactoryProvider;

  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  public TermsAndConditionsFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> mViewModelProviderFactoryProvider,
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider) {
    this.mViewModelProviderFactoryProvider = mViewModelProviderFactoryProvider;
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
  }

  public static MembersInjector<TermsAndConditionsFragment> create(
      Provider<ViewModelProvider.Factory> mViewModelProviderFactoryProvider,
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider) {
    return new TermsAndConditionsFragment_MembersInjector(mViewModelProviderFactoryProvider, mExceptionUiHandlerProvider);
  }

  @Override
  public void injectMembers(TermsAndConditionsFragment instance) {
    // The factory must be present before the fragment's onCreate builds its view model.
    injectMViewModelProviderFactory(instance, mViewModelProviderFactoryProvider.get());
    injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
  }

  /**
   * Writes the package-private field directly, so this class has to stay in the fragment's
   * package.
   */
  public static void injectMViewModelProviderFactory(TermsAndConditionsFragment instance,
      ViewModelProvider.Factory mViewModelProviderFactory) {
    instance.mViewModelProviderFactory = mViewModelProviderFactory;
  }

  public static void injectMExceptionUiHandler(TermsAndConditionsFragment instance,
      ExceptionUiHandler mExceptionUiHandler) {
    instance.mExceptionUiHandler = mExceptionUiHandler;
  }
}
