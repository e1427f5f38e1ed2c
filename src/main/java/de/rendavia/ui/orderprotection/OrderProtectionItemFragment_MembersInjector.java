/*
 * Fills the injected fields of an OrderProtectionItemFragment. injectMembers first sets the
 * exception UI handler through BaseFragment_MembersInjector, then the view model factory, taking
 * one value from each provider per call. The static injectMViewModelProviderFactory writes the
 * package-private field directly, which works because this class lives in the fragment's package.
 */
package de.rendavia.ui.orderprotection;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;

import javax.inject.Provider;

public final class OrderProtectionItemFragment_MembersInjector implements MembersInjector<OrderProtectionItemFragment> {
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<ViewModelProvider.Factory> mViewModelProviderFactoryProvider;

  public OrderProtectionItemFragment_MembersInjector(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<ViewModelProvider.Factory> mViewModelProviderFactoryProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.mViewModelProviderFactoryProvider = mViewModelProviderFactoryProvider;
  }

  public static MembersInjector<OrderProtectionItemFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<ViewModelProvider.Factory> mViewModelProviderFactoryProvider) {
    return new OrderProtectionItemFragment_MembersInjector(mExceptionUiHandlerProvider, mViewModelProviderFactoryProvider);
  }

  @Override
  public void injectMembers(OrderProtectionItemFragment instance) {
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    // The fragment's onCreate builds its view model with this factory, so injection has to finish
    // before onCreate.
    injectMViewModelProviderFactory(instance, mViewModelProviderFactoryProvider.get());
  }

  public static void injectMViewModelProviderFactory(OrderProtectionItemFragment instance,
      ViewModelProvider.Factory mViewModelProviderFactory) {
    instance.mViewModelProviderFactory = mViewModelProviderFactory;
  }
}
