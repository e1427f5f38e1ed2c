/*
 * Factory whose get asks the Retrofit provider for an instance and passes it to
 * CiboApiModule.provideCiboApi. Each call therefore performs a fresh provider lookup and module
 * call. The static helpers build the value without a factory instance.
 */
package de.rendavia.core.di.cibo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.cibo.CiboApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CiboApiModule_ProvideCiboApiFactory implements Factory<CiboApi> {
    private final Provider<Retrofit> retrofitProvider;

    public CiboApiModule_ProvideCiboApiFactory(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public CiboApi get() {
        return provideInstance(retrofitProvider);
    }

    public static CiboApi provideInstance(Provider<Retrofit> retrofitProvider) {
        return proxyProvideCiboApi(retrofitProvider.get());
    }

    public static CiboApiModule_ProvideCiboApiFactory create(Provider<Retrofit> retrofitProvider) {
        return new CiboApiModule_ProvideCiboApiFactory(retrofitProvider);
    }

    public static CiboApi proxyProvideCiboApi(Retrofit retrofit) {
        // The module method is not annotated Nullable, so a null result throws
        // NullPointerException with this message.
        return Preconditions.checkNotNull(CiboApiModule.provideCiboApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }
}
