/*
 * Wires the surrounding-station manager. It binds the interface to SurroundingStationManagerImpl,
 * supplies Android's LocationManager system service, and includes the station search API module.
 */
package de.rendavia.core.di.station;

import android.content.Context;
import android.location.LocationManager;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import de.rendavia.core.station.SurroundingStationManager;
import de.rendavia.core.station.SurroundingStationManagerImpl;

@Module(
        includes = {StationSearchApiModule.class}
)
public abstract class SurroundingStationManagerModule {

    @Provides
    static LocationManager provideLocationManager(Context context) {
        // The cast is needed because getSystemService with a service name returns Object; the
        // lookup returns null if the service is unavailable.
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Binds
    abstract SurroundingStationManager provideStationManager(SurroundingStationManagerImpl manager);
}
