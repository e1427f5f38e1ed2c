/*
 * Produces a StationSearchApi on each get(). It asks the Retrofit provider for an instance and
 * passes that to the module's static method. Any caching, such as the Reusable one, is left to the
 * component that wraps this factory.
 */
package de.rendavia.core.di.station;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.station.StationSearchApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class StationSearchApiModule_ProvideStationSearchApiFactory implements Factory<StationSearchApi> {
    private final Provider<Retrofit> retrofitProvider;

    public StationSearchApiModule_ProvideStationSearchApiFactory(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    public StationSearchApi get() {
        return provideInstance(this.retrofitProvider);
    }

    public static StationSearchApi provideInstance(Provider<Retrofit> retrofitProvider) {
        // Retrofit is resolved on every call, so the client is built against whatever instance the
        // provider returns at that moment.
        return proxyProvideStationSearchApi(retrofitProvider.get());
    }

    public static StationSearchApiModule_ProvideStationSearchApiFactory create(Provider<Retrofit> retrofitProvider) {
        return new StationSearchApiModule_ProvideStationSearchApiFactory(retrofitProvider);
    }

    public static StationSearchApi proxyProvideStationSearchApi(Retrofit retrofit) {
        // Rejects a null result with a NullPointerException rather than handing null to callers.
        return Preconditions.checkNotNull(StationSearchApiModule.provideStationSearchApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }
}
