/*
 * Supplies ElaraApi. get() takes a Retrofit from the stored provider, passes it to
 * ElaraApiModule.provideApi and rejects a null result. This class cannot see which Retrofit it
 * receives. provideApi declares the "elara" one.
 */
package de.rendavia.core.di.payment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.payment.logpaycreditcard.ElaraApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ElaraApiModule_ProvideApiFactory implements Factory<ElaraApi> {
  private final Provider<Retrofit> retrofitProvider;

  public ElaraApiModule_ProvideApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ElaraApi get() {
    return provideInstance(retrofitProvider);
  }

  public static ElaraApi provideInstance(Provider<Retrofit> retrofitProvider) {
    // provideApi has no scope annotation, and this factory keeps nothing, so each call creates a
    // new ElaraApi proxy.
    return proxyProvideApi(retrofitProvider.get());
  }

  public static ElaraApiModule_ProvideApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new ElaraApiModule_ProvideApiFactory(retrofitProvider);
  }

  public static ElaraApi proxyProvideApi(Retrofit retrofit) {
    return Preconditions.checkNotNull(ElaraApiModule.provideApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
