/*
 * Sets the five injectable fields of a LoginFragment from stored providers. The exception handler
 * is a base-fragment field and goes through BaseFragment_MembersInjector. The other four are
 * assigned by this class's static helpers. The constructor and create only keep the providers, and
 * get is called on each provider once per injectMembers call.
 */
package de.rendavia.ui.login;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;
import de.rendavia.ui.share.widget.delegate.EosTextInputLayoutFieldDelegateFactory;

import javax.inject.Provider;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<ActionRegistry> mActionRegistryProvider;

  private final Provider<EosTextInputLayoutFieldDelegateFactory> mEosTextInputLayoutFieldDelegateFactoryProvider;

  private final Provider<ViewModelProvider.Factory> mViewModelProviderFactoryProvider;

  private final Provider<Boolean> isPasswordResetEnabledProvider;

  public LoginFragment_MembersInjector(Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<ActionRegistry> mActionRegistryProvider,
      Provider<EosTextInputLayoutFieldDelegateFactory> mEosTextInputLayoutFieldDelegateFactoryProvider,
      Provider<ViewModelProvider.Factory> mViewModelProviderFactoryProvider,
      Provider<Boolean> isPasswordResetEnabledProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.mActionRegistryProvider = mActionRegistryProvider;
    this.mEosTextInputLayoutFieldDelegateFactoryProvider = mEosTextInputLayoutFieldDelegateFactoryProvider;
    this.mViewModelProviderFactoryProvider = mViewModelProviderFactoryProvider;
    this.isPasswordResetEnabledProvider = isPasswordResetEnabledProvider;
  }

  public static MembersInjector<LoginFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<ActionRegistry> mActionRegistryProvider,
      Provider<EosTextInputLayoutFieldDelegateFactory> mEosTextInputLayoutFieldDelegateFactoryProvider,
      Provider<ViewModelProvider.Factory> mViewModelProviderFactoryProvider,
      Provider<Boolean> isPasswordResetEnabledProvider) {
    return new LoginFragment_MembersInjector(mExceptionUiHandlerProvider, mActionRegistryProvider, mEosTextInputLayoutFieldDelegateFactoryProvider, mViewModelProviderFactoryProvider, isPasswordResetEnabledProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    // LoginFragment reads these fields in onCreate and onCreateView, so injectMembers has to run
    // before those callbacks.
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    injectMActionRegistry(instance, mActionRegistryProvider.get());
    injectMEosTextInputLayoutFieldDelegateFactory(instance, mEosTextInputLayoutFieldDelegateFactoryProvider.get());
    injectMViewModelProviderFactory(instance, mViewModelProviderFactoryProvider.get());
    injectIsPasswordResetEnabled(instance, isPasswordResetEnabledProvider.get());
  }

  public static void injectMActionRegistry(LoginFragment instance,
      ActionRegistry mActionRegistry) {
    instance.mActionRegistry = mActionRegistry;
  }

  public static void injectMEosTextInputLayoutFieldDelegateFactory(LoginFragment instance,
      EosTextInputLayoutFieldDelegateFactory mEosTextInputLayoutFieldDelegateFactory) {
    instance.mEosTextInputLayoutFieldDelegateFactory = mEosTextInputLayoutFieldDelegateFactory;
  }

  public static void injectMViewModelProviderFactory(LoginFragment instance,
      ViewModelProvider.Factory mViewModelProviderFactory) {
    instance.mViewModelProviderFactory = mViewModelProviderFactory;
  }

  /**
   * Takes a primitive boolean, so direct callers cannot pass null; unboxing happens at the call in
   * injectMembers.
   */
  public static void injectIsPasswordResetEnabled(LoginFragment instance,
      boolean isPasswordResetEnabled) {
    instance.isPasswordResetEnabled = isPasswordResetEnabled;
  }
}
