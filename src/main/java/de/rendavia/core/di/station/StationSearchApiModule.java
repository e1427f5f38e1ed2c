/*
 * Creates the StationSearchApi client from the Retrofit instance that the included mobile API
 * module supplies.
 */
package de.rendavia.core.di.station;

import dagger.Module;
import dagger.Provides;
import dagger.Reusable;

import de.rendavia.core.di.http.MobileApiModule;
import de.rendavia.core.station.StationSearchApi;

import retrofit2.Retrofit;

@Module(includes = MobileApiModule.class)
public abstract class StationSearchApiModule {
    @Provides
    @Reusable
    static StationSearchApi provideStationSearchApi(Retrofit retrofit) {
        return retrofit.create(StationSearchApi.class);
    }
}
