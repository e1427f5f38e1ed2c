/*
 * Builds TermsAndConditionsViewModel from a provider of TermsAndConditionsService. Each get
 * creates a new view model and fetches the service from the provider again.
 */
package de.rendavia.ui.termsandconditions;

import dagger.internal.Factory;

import de.rendavia.core.termsandconditions.TermsAndConditionsService;

import javax.inject.Provider;

public final class TermsAndConditionsViewModel_Factory implements Factory<TermsAndConditionsViewModel> {
  /**
   * The service is fetched only when a view model is created, not when the factory is built.
   */
  private final Provider<TermsAndConditionsService> termsAndConditionsServiceProvider;

  public TermsAndConditionsViewModel_Factory(
      Provider<TermsAndConditionsService> termsAndConditionsServiceProvider) {
    this.termsAndConditionsServiceProvider = termsAndConditionsServiceProvider;
  }

  @Override
  public TermsAndConditionsViewModel get() {
    // Goes through provideInstance, so get and the static path build the object the same way.
    return provideInstance(termsAndConditionsServiceProvider);
  }

  public static TermsAndConditionsViewModel provideInstance(
      Provider<TermsAndConditionsService> termsAndConditionsServiceProvider) {
    return new TermsAndConditionsViewModel(termsAndConditionsServiceProvider.get());
  }

  public static TermsAndConditionsViewModel_Factory create(
      Provider<TermsAndConditionsService> termsAndConditionsServiceProvider) {
    return new TermsAndConditionsViewModel_Factory(termsAndConditionsServiceProvider);
  }

  /**
   * Takes a service that is already resolved and skips the provider.
   */
  public static TermsAndConditionsViewModel newTermsAndConditionsViewModel(
      TermsAndConditionsService termsAndConditionsService) {
    return new TermsAndConditionsViewModel(termsAndConditionsService);
  }
}
