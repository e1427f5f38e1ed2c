/*
 * Dagger factory for MloginOAuthDelegateViewModel. provideInstance resolves the OAuthService
 * provider on each call, so every get builds a new view model with the service the binding
 * supplies, for example StubOAuthService. newMloginOAuthDelegateViewModel takes a service directly
 * and bypasses the provider.
 */
package de.rendavia.ui.mlogin;

import dagger.internal.Factory;

import de.rendavia.core.sso.OAuthService;

import javax.inject.Provider;

public final class MloginOAuthDelegateViewModel_Factory implements Factory<MloginOAuthDelegateViewModel> {
  private final Provider<OAuthService> oAuthServiceProvider;

  public MloginOAuthDelegateViewModel_Factory(Provider<OAuthService> oAuthServiceProvider) {
    this.oAuthServiceProvider = oAuthServiceProvider;
  }

  @Override
  public MloginOAuthDelegateViewModel get() {
    return provideInstance(oAuthServiceProvider);
  }

  public static MloginOAuthDelegateViewModel provideInstance(
      Provider<OAuthService> oAuthServiceProvider) {
    // The provider is consulted once per view model built, not when the factory is constructed.
    return new MloginOAuthDelegateViewModel(oAuthServiceProvider.get());
  }

  public static MloginOAuthDelegateViewModel_Factory create(
      Provider<OAuthService> oAuthServiceProvider) {
    return new MloginOAuthDelegateViewModel_Factory(oAuthServiceProvider);
  }

  public static MloginOAuthDelegateViewModel newMloginOAuthDelegateViewModel(
      OAuthService oAuthService) {
    return new MloginOAuthDelegateViewModel(oAuthService);
  }
}
