/*
 * Sets the package-visible errorResponseParser field of an existing SepaManagerImpl. injectMembers
 * takes a value from the provider on each call. The static injectErrorResponseParser does the
 * assignment directly, which lets the factory reuse it.
 */
package de.rendavia.core.cibo;

import dagger.MembersInjector;

import de.rendavia.core.form.ErrorResponseParser;

import javax.inject.Provider;

public final class SepaManagerImpl_MembersInjector implements MembersInjector<SepaManagerImpl> {
  private final Provider<ErrorResponseParser> errorResponseParserProvider;

  public SepaManagerImpl_MembersInjector(
      Provider<ErrorResponseParser> errorResponseParserProvider) {
    this.errorResponseParserProvider = errorResponseParserProvider;
  }

  public static MembersInjector<SepaManagerImpl> create(
      Provider<ErrorResponseParser> errorResponseParserProvider) {
    return new SepaManagerImpl_MembersInjector(errorResponseParserProvider);
  }

  @Override
  public void injectMembers(SepaManagerImpl instance) {
    injectErrorResponseParser(instance, errorResponseParserProvider.get());
  }

  public static void injectErrorResponseParser(SepaManagerImpl instance,
      ErrorResponseParser errorResponseParser) {
    // Direct field assignment only works because the field is non-private and this class shares
    // its package.
    instance.errorResponseParser = errorResponseParser;
  }
}
