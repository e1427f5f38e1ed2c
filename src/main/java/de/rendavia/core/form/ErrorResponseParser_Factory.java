/*
 * Supplies ErrorResponseParser instances to Dagger. get() asks the Gson provider for a Gson on
 * every call and builds a new parser with it, so nothing is cached in this class. create() wraps a
 * provider, and newErrorResponseParser builds a parser straight from an existing Gson.
 */
package de.rendavia.core.form;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ErrorResponseParser_Factory implements Factory<ErrorResponseParser> {
  private final Provider<Gson> gsonProvider;

  public ErrorResponseParser_Factory(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ErrorResponseParser get() {
    return provideInstance(gsonProvider);
  }

  public static ErrorResponseParser provideInstance(Provider<Gson> gsonProvider) {
    return new ErrorResponseParser(gsonProvider.get());
  }

  public static ErrorResponseParser_Factory create(Provider<Gson> gsonProvider) {
    return new ErrorResponseParser_Factory(gsonProvider);
  }

  public static ErrorResponseParser newErrorResponseParser(Gson gson) {
    return new ErrorResponseParser(gson);
  }
}
