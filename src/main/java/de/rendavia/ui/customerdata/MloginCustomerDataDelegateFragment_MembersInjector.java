/*
 * Sets the injected fields of MloginCustomerDataDelegateFragment. injectMembers takes one instance
 * from each of the four providers, handing the exception handler to the base fragment's injector.
 * It then assigns the MloginManager, the MLoginService and the channel listener through the static
 * methods below. Those methods write the fragment's package-visible fields directly, so this class
 * must stay in the fragment's package. onResume reads the manager and the service, so it depends
 * on injectMembers having run first.
 */
package de.rendavia.ui.customerdata;

import dagger.MembersInjector;

import de.rendavia.core.mlogin.MloginManager;
import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.mlogin.MloginChannelListener;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;
import de.elnovel.mlogin.MLoginService;

import javax.inject.Provider;

public final class MloginCustomerDataDelegateFragment_MembersInjector implements MembersInjector<MloginCustomerDataDelegateFragment> {
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<MloginManager> mMloginManagerProvider;

  private final Provider<MLoginService> mMloginServiceProvider;

  private final Provider<MloginChannelListener> mMloginChannelListenerProvider;

  /**
   * Stores the providers without calling them; instances are fetched again on every injectMembers
   * call.
   */
  public MloginCustomerDataDelegateFragment_MembersInjector(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<MloginManager> mMloginManagerProvider,
      Provider<MLoginService> mMloginServiceProvider,
      Provider<MloginChannelListener> mMloginChannelListenerProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.mMloginManagerProvider = mMloginManagerProvider;
    this.mMloginServiceProvider = mMloginServiceProvider;
    this.mMloginChannelListenerProvider = mMloginChannelListenerProvider;
  }

  public static MembersInjector<MloginCustomerDataDelegateFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<MloginManager> mMloginManagerProvider,
      Provider<MLoginService> mMloginServiceProvider,
      Provider<MloginChannelListener> mMloginChannelListenerProvider) {
    return new MloginCustomerDataDelegateFragment_MembersInjector(mExceptionUiHandlerProvider, mMloginManagerProvider, mMloginServiceProvider, mMloginChannelListenerProvider);
  }

  @Override
  public void injectMembers(MloginCustomerDataDelegateFragment instance) {
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    injectMMloginManager(instance, mMloginManagerProvider.get());
    injectMMloginService(instance, mMloginServiceProvider.get());
    injectMMloginChannelListener(instance, mMloginChannelListenerProvider.get());
  }

  /**
   * Each method sets a single field and can be called alone, without the providers.
   */
  public static void injectMMloginManager(MloginCustomerDataDelegateFragment instance,
      MloginManager mMloginManager) {
    instance.mMloginManager = mMloginManager;
  }

  public static void injectMMloginService(MloginCustomerDataDelegateFragment instance,
      MLoginService mMloginService) {
    instance.mMloginService = mMloginService;
  }

  public static void injectMMloginChannelListener(MloginCustomerDataDelegateFragment instance,
      MloginChannelListener mMloginChannelListener) {
    instance.mMloginChannelListener = mMloginChannelListener;
  }
}
