/*
 * Dagger factory for CartProductDateValidator: each get call resolves the TimeSource provider and
 * builds a new validator with it. create wraps a provider in a factory, while
 * newCartProductDateValidator skips providers and takes the time source directly.
 */
package de.rendavia.core.cart;

import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;

import javax.inject.Provider;

public final class CartProductDateValidator_Factory implements Factory<CartProductDateValidator> {
  private final Provider<TimeSource> timeSourceProvider;

  public CartProductDateValidator_Factory(Provider<TimeSource> timeSourceProvider) {
    this.timeSourceProvider = timeSourceProvider;
  }

  @Override
  public CartProductDateValidator get() {
    return provideInstance(timeSourceProvider);
  }

  public static CartProductDateValidator provideInstance(Provider<TimeSource> timeSourceProvider) {
    return new CartProductDateValidator(timeSourceProvider.get());
  }

  public static CartProductDateValidator_Factory create(Provider<TimeSource> timeSourceProvider) {
    return new CartProductDateValidator_Factory(timeSourceProvider);
  }

  public static CartProductDateValidator newCartProductDateValidator(TimeSource timeSource) {
    return new CartProductDateValidator(timeSource);
  }
}
