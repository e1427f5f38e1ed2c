/*
 * Builds TermsAndConditionsServiceImpl from three Providers, calling each provider's get once for
 * every new instance.
 */
package de.rendavia.core.termsandconditions;

import dagger.internal.Factory;

import de.rendavia.core.sso.LoginManager;

import java.io.File;

import javax.inject.Provider;

public final class TermsAndConditionsServiceImpl_Factory implements Factory<TermsAndConditionsServiceImpl> {
  private final Provider<TermsAndConditionsApi> termsAndConditionsApiProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<File> downloadDirectoryProvider;

  public TermsAndConditionsServiceImpl_Factory(
      Provider<TermsAndConditionsApi> termsAndConditionsApiProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<File> downloadDirectoryProvider) {
    this.termsAndConditionsApiProvider = termsAndConditionsApiProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.downloadDirectoryProvider = downloadDirectoryProvider;
  }

  /**
   * Each call constructs a new service from fresh provider values; this factory keeps no instance
   * of its own.
   */
  @Override
  public TermsAndConditionsServiceImpl get() {
    return provideInstance(termsAndConditionsApiProvider, loginManagerProvider, downloadDirectoryProvider);
  }

  /**
   * Static form of get that needs no factory instance; the providers are read in constructor
   * order: API, login manager, then download directory.
   */
  public static TermsAndConditionsServiceImpl provideInstance(
      Provider<TermsAndConditionsApi> termsAndConditionsApiProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<File> downloadDirectoryProvider) {
    return new TermsAndConditionsServiceImpl(termsAndConditionsApiProvider.get(), loginManagerProvider.get(), downloadDirectoryProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get or provideInstance runs.
   */
  public static TermsAndConditionsServiceImpl_Factory create(
      Provider<TermsAndConditionsApi> termsAndConditionsApiProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<File> downloadDirectoryProvider) {
    return new TermsAndConditionsServiceImpl_Factory(termsAndConditionsApiProvider, loginManagerProvider, downloadDirectoryProvider);
  }

  /**
   * Constructs the service directly from values that are already resolved, without going through
   * any Provider.
   */
  public static TermsAndConditionsServiceImpl newTermsAndConditionsServiceImpl(
      TermsAndConditionsApi termsAndConditionsApi,
      LoginManager loginManager,
      File downloadDirectory) {
    return new TermsAndConditionsServiceImpl(termsAndConditionsApi, loginManager, downloadDirectory);
  }
}
