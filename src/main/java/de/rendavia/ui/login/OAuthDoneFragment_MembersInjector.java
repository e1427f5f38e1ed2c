/*
 * Fills OAuthDoneFragment's injected fields for Dagger by assigning them directly, which needs
 * those fields to be package-private rather than private. Each injectMembers call pulls a fresh
 * value from both providers.
 */
package de.rendavia.ui.login;

import dagger.MembersInjector;

import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

public final class OAuthDoneFragment_MembersInjector implements MembersInjector<OAuthDoneFragment> {
  private final Provider<OAuthDoneContract.Presenter> mPresenterProvider;

  private final Provider<LoginManager> mLoginManagerProvider;

  public OAuthDoneFragment_MembersInjector(Provider<OAuthDoneContract.Presenter> mPresenterProvider,
      Provider<LoginManager> mLoginManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mLoginManagerProvider = mLoginManagerProvider;
  }

  public static MembersInjector<OAuthDoneFragment> create(
      Provider<OAuthDoneContract.Presenter> mPresenterProvider,
      Provider<LoginManager> mLoginManagerProvider) {
    return new OAuthDoneFragment_MembersInjector(mPresenterProvider, mLoginManagerProvider);
  }

  @Override
  public void injectMembers(OAuthDoneFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
    injectMLoginManager(instance, mLoginManagerProvider.get());
  }

  /**
   * These static setters let a caller assign one field from a ready value, without going through
   * the providers.
   */
  public static void injectMPresenter(OAuthDoneFragment instance,
      OAuthDoneContract.Presenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMLoginManager(OAuthDoneFragment instance, LoginManager mLoginManager) {
    instance.mLoginManager = mLoginManager;
  }
}
