/*
 * Assigns the two @Inject fields of ViewReceiptFragment from providers. injectMembers takes one
 * value from each provider per call and writes it through the static helpers. The helpers can
 * write the fields directly because the fields are package-private and this class is in the same
 * package.
 */
package de.rendavia.ui.receipt;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import de.rendavia.ui.errors.ExceptionUiHandler;

import javax.inject.Provider;

public final class ViewReceiptFragment_MembersInjector implements MembersInjector<ViewReceiptFragment> {
  private final Provider<ViewModelProvider.Factory> mViewModelFactoryProvider;

  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  public ViewReceiptFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
  }

  /**
   * Static entry point that wraps the two providers in a new injector.
   */
  public static MembersInjector<ViewReceiptFragment> create(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider) {
    return new ViewReceiptFragment_MembersInjector(mViewModelFactoryProvider, mExceptionUiHandlerProvider);
  }

  @Override
  public void injectMembers(ViewReceiptFragment instance) {
    // This must run before ViewReceiptFragment.onCreate, because onCreate passes mViewModelFactory
    // to ViewModelProviders.
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
    injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
  }

  /**
   * A static helper, so a caller that already has a factory can set this one field without a
   * provider.
   */
  public static void injectMViewModelFactory(ViewReceiptFragment instance,
      ViewModelProvider.Factory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }

  /**
   * A static helper that sets only the exception handler the fragment uses to turn errors into
   * messages.
   */
  public static void injectMExceptionUiHandler(ViewReceiptFragment instance,
      ExceptionUiHandler mExceptionUiHandler) {
    instance.mExceptionUiHandler = mExceptionUiHandler;
  }
}
