/*
 * Produces MloginApi instances by pulling a Retrofit from the supplied provider and handing it to
 * MloginManagerModule.mloginApi. Nothing is cached here, so each get() call repeats both steps.
 */
package de.rendavia.core.di.mlogin;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.mlogin.MloginApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MloginManagerModule_MloginApiFactory implements Factory<MloginApi> {
  private final Provider<Retrofit> retrofitProvider;

  public MloginManagerModule_MloginApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MloginApi get() {
    return provideInstance(retrofitProvider);
  }

  public static MloginApi provideInstance(Provider<Retrofit> retrofitProvider) {
    return proxyMloginApi(retrofitProvider.get());
  }

  public static MloginManagerModule_MloginApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new MloginManagerModule_MloginApiFactory(retrofitProvider);
  }

  public static MloginApi proxyMloginApi(Retrofit retrofit) {
    // If the module method returns null, the caller gets a NullPointerException carrying the given
    // message instead of the null.
    return Preconditions.checkNotNull(
        MloginManagerModule.mloginApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
