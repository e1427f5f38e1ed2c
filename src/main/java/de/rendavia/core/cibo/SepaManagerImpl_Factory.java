/*
 * Builds SepaManagerImpl in two steps, both on each get(). First it calls the constructor with a
 * CiboApi taken from its provider, then it sets the errorResponseParser field through
 * SepaManagerImpl_MembersInjector. Every call returns a new instance, because nothing is cached.
 * create wraps the two providers, and newSepaManagerImpl offers the constructor step alone.
 */
package de.rendavia.core.cibo;

import dagger.internal.Factory;

import de.rendavia.core.form.ErrorResponseParser;

import javax.inject.Provider;

public final class SepaManagerImpl_Factory implements Factory<SepaManagerImpl> {
  private final Provider<CiboApi> ciboApiProvider;

  private final Provider<ErrorResponseParser> errorResponseParserProvider;

  public SepaManagerImpl_Factory(
      Provider<CiboApi> ciboApiProvider,
      Provider<ErrorResponseParser> errorResponseParserProvider) {
    this.ciboApiProvider = ciboApiProvider;
    this.errorResponseParserProvider = errorResponseParserProvider;
  }

  @Override
  public SepaManagerImpl get() {
    return provideInstance(ciboApiProvider, errorResponseParserProvider);
  }

  public static SepaManagerImpl provideInstance(
      Provider<CiboApi> ciboApiProvider,
      Provider<ErrorResponseParser> errorResponseParserProvider) {
    // The constructor runs first and the field is set afterwards. The parser is thus present
    // before the instance is returned and before any storeSepa error can reach handleError.
    SepaManagerImpl instance = new SepaManagerImpl(ciboApiProvider.get());
    SepaManagerImpl_MembersInjector.injectErrorResponseParser(instance, errorResponseParserProvider.get());
    return instance;
  }

  public static SepaManagerImpl_Factory create(
      Provider<CiboApi> ciboApiProvider,
      Provider<ErrorResponseParser> errorResponseParserProvider) {
    return new SepaManagerImpl_Factory(ciboApiProvider, errorResponseParserProvider);
  }

  /**
   * Produces an instance without errorResponseParser. A caller using this must set that field
   * itself before a 400 error is handled.
   */
  public static SepaManagerImpl newSepaManagerImpl(CiboApi ciboApi) {
    return new SepaManagerImpl(ciboApi);
  }
}
