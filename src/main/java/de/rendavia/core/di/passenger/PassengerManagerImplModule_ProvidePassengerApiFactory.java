/*
 * Supplies PassengerApi to the dependency graph. The constructor and create() only store the
 * Retrofit provider. Each get() then resolves Retrofit through that provider, calls the module's
 * static providePassengerApi and rejects a null result. The static provideInstance and
 * proxyProvidePassengerApi let a caller pass a provider or a ready Retrofit without an instance.
 */
package de.rendavia.core.di.passenger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.passenger.PassengerApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PassengerManagerImplModule_ProvidePassengerApiFactory implements Factory<PassengerApi> {
  private final Provider<Retrofit> retrofitProvider;

  public PassengerManagerImplModule_ProvidePassengerApiFactory(
      Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PassengerApi get() {
    return provideInstance(retrofitProvider);
  }

  public static PassengerApi provideInstance(Provider<Retrofit> retrofitProvider) {
    // Nothing is cached here, so every call runs retrofit.create again.
    return proxyProvidePassengerApi(retrofitProvider.get());
  }

  public static PassengerManagerImplModule_ProvidePassengerApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new PassengerManagerImplModule_ProvidePassengerApiFactory(retrofitProvider);
  }

  public static PassengerApi proxyProvidePassengerApi(Retrofit retrofit) {
    // A null from providePassengerApi is turned into a NullPointerException with this message,
    // because the binding is not marked @Nullable.
    return Preconditions.checkNotNull(PassengerManagerImplModule.providePassengerApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
