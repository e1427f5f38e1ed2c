/*
 * Provides TermsAndConditionsApi. get() takes a Retrofit from its provider and has
 * TermsAndConditionsModule create the API proxy from it, refusing a null result.
 */
package de.rendavia.core.di.termsandconditions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.termsandconditions.TermsAndConditionsApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class TermsAndConditionsModule_ProvideTermsAndConditionsApiFactory implements Factory<TermsAndConditionsApi> {
  /**
   * Supplies the Retrofit whose configuration, such as base URL and converters, the created API
   * uses.
   */
  private final Provider<Retrofit> retrofitProvider;

  public TermsAndConditionsModule_ProvideTermsAndConditionsApiFactory(
      Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TermsAndConditionsApi get() {
    // Each call here creates a fresh proxy; any @Reusable caching is applied outside this class.
    return provideInstance(retrofitProvider);
  }

  public static TermsAndConditionsApi provideInstance(Provider<Retrofit> retrofitProvider) {
    return proxyProvideTermsAndConditionsApi(retrofitProvider.get());
  }

  public static TermsAndConditionsModule_ProvideTermsAndConditionsApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new TermsAndConditionsModule_ProvideTermsAndConditionsApiFactory(retrofitProvider);
  }

  public static TermsAndConditionsApi proxyProvideTermsAndConditionsApi(Retrofit retrofit) {
    // Null from the module method is turned into a NullPointerException with this text.
    return Preconditions.checkNotNull(
        TermsAndConditionsModule.provideTermsAndConditionsApi(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
