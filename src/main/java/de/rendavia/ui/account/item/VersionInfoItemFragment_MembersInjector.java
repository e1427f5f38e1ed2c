/*
 * Fills a VersionInfoItemFragment's two injected fields: the exception handler through the base
 * fragment's injector, then the VersionInfo. injectMembers asks each provider for one value on
 * every call, in that order. The static injectMVersionInfo assigns the VersionInfo alone.
 */
package de.rendavia.ui.account.item;

import dagger.MembersInjector;

import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;

import javax.inject.Provider;

public final class VersionInfoItemFragment_MembersInjector implements MembersInjector<VersionInfoItemFragment> {
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<VersionInfo> mVersionInfoProvider;

  public VersionInfoItemFragment_MembersInjector(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<VersionInfo> mVersionInfoProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.mVersionInfoProvider = mVersionInfoProvider;
  }

  public static MembersInjector<VersionInfoItemFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<VersionInfo> mVersionInfoProvider) {
    // Each call returns a new injector wrapping the two providers as given.
    return new VersionInfoItemFragment_MembersInjector(mExceptionUiHandlerProvider, mVersionInfoProvider);
  }

  @Override
  public void injectMembers(VersionInfoItemFragment instance) {
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    // Whether successive injections get the same VersionInfo depends on how the provider was
    // bound; this code only calls get().
    injectMVersionInfo(instance, mVersionInfoProvider.get());
  }

  public static void injectMVersionInfo(VersionInfoItemFragment instance,
      VersionInfo mVersionInfo) {
    instance.mVersionInfo = mVersionInfo;
  }
}
