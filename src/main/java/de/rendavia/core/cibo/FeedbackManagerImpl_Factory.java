/*
 * Builds FeedbackManagerImpl instances for Dagger from a provider of the backend API.
 */
package de.rendavia.core.cibo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeedbackManagerImpl_Factory implements Factory<FeedbackManagerImpl> {
  private final Provider<CiboApi> ciboApiProvider;

  public FeedbackManagerImpl_Factory(Provider<CiboApi> ciboApiProvider) {
    this.ciboApiProvider = ciboApiProvider;
  }

  @Override
  public FeedbackManagerImpl get() {
    // Each get() asks the provider again and returns a new manager.
    return provideInstance(ciboApiProvider);
  }

  public static FeedbackManagerImpl provideInstance(Provider<CiboApi> ciboApiProvider) {
    return new FeedbackManagerImpl(ciboApiProvider.get());
  }

  public static FeedbackManagerImpl_Factory create(Provider<CiboApi> ciboApiProvider) {
    return new FeedbackManagerImpl_Factory(ciboApiProvider);
  }

  /**
   * Bypasses the provider when the caller already holds a CiboApi.
   */
  public static FeedbackManagerImpl newFeedbackManagerImpl(CiboApi ciboApi) {
    return new FeedbackManagerImpl(ciboApi);
  }
}
