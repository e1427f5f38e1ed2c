/*
 * Fills the @Inject fields of MloginOAuthDelegateFragment after construction. injectMembers
 * resolves each of its four providers once per call. It first sets BaseFragment's exception UI
 * handler through BaseFragment_MembersInjector, then the fragment's own MLoginService, ViewModel
 * factory and ActionRegistry. The static inject methods each write one field by plain assignment,
 * which works because those fields are package-private and this class is in the same package.
 */
package de.rendavia.ui.mlogin;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;
import de.elnovel.mlogin.MLoginService;

import javax.inject.Provider;

public final class MloginOAuthDelegateFragment_MembersInjector implements MembersInjector<MloginOAuthDelegateFragment> {
  /**
   * Held only for the superclass field; the fragment itself declares the other three.
   */
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<MLoginService> mMloginServiceProvider;

  private final Provider<ViewModelProvider.Factory> mVmFactoryProvider;

  private final Provider<ActionRegistry> mActionRegistryProvider;

  public MloginOAuthDelegateFragment_MembersInjector(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<MLoginService> mMloginServiceProvider,
      Provider<ViewModelProvider.Factory> mVmFactoryProvider,
      Provider<ActionRegistry> mActionRegistryProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.mMloginServiceProvider = mMloginServiceProvider;
    this.mVmFactoryProvider = mVmFactoryProvider;
    this.mActionRegistryProvider = mActionRegistryProvider;
  }

  public static MembersInjector<MloginOAuthDelegateFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<MLoginService> mMloginServiceProvider,
      Provider<ViewModelProvider.Factory> mVmFactoryProvider,
      Provider<ActionRegistry> mActionRegistryProvider) {
    return new MloginOAuthDelegateFragment_MembersInjector(
      mExceptionUiHandlerProvider, 
      mMloginServiceProvider, 
      mVmFactoryProvider, 
      mActionRegistryProvider);
  }

  @Override
  public void injectMembers(MloginOAuthDelegateFragment instance) {
    // The superclass field is set before the subclass fields. Each get() runs on every injection,
    // so whether instances are shared depends on the providers.
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    injectMMloginService(instance, mMloginServiceProvider.get());
    injectMVmFactory(instance, mVmFactoryProvider.get());
    injectMActionRegistry(instance, mActionRegistryProvider.get());
  }

  public static void injectMMloginService(MloginOAuthDelegateFragment instance,
      MLoginService mMloginService) {
    // A plain field write with no null check, so a null service is stored as given.
    instance.mMloginService = mMloginService;
  }

  public static void injectMVmFactory(MloginOAuthDelegateFragment instance,
      ViewModelProvider.Factory mVmFactory) {
    instance.mVmFactory = mVmFactory;
  }

  public static void injectMActionRegistry(MloginOAuthDelegateFragment instance,
      ActionRegistry mActionRegistry) {
    instance.mActionRegistry = mActionRegistry;
  }
}
