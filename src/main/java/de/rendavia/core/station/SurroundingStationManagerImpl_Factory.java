/*
 * Dagger factory for SurroundingStationManagerImpl, holding one provider per constructor
 * dependency. get and provideInstance pull a value from each provider and construct a new manager
 * every time. Two calls therefore give two managers, each with its own listener registration,
 * location subject and station list. create wraps ready providers in a factory, and
 * newSurroundingStationManagerImpl builds straight from existing instances.
 */
package de.rendavia.core.station;

import android.location.LocationManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SurroundingStationManagerImpl_Factory
    implements Factory<SurroundingStationManagerImpl> {
  /**
   * Providers are stored unresolved, so dependencies are fetched only when an instance is built.
   */
  private final Provider<StationSearchApi> stationSearchApiProvider;

  private final Provider<LocationManager> locationManagerProvider;

  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  public SurroundingStationManagerImpl_Factory(
      Provider<StationSearchApi> stationSearchApiProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    this.stationSearchApiProvider = stationSearchApiProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.localBroadcastManagerProvider = localBroadcastManagerProvider;
  }

  @Override
  public SurroundingStationManagerImpl get() {
    return provideInstance(
        stationSearchApiProvider, locationManagerProvider, localBroadcastManagerProvider);
  }

  public static SurroundingStationManagerImpl provideInstance(
      Provider<StationSearchApi> stationSearchApiProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    // Providers are resolved in constructor order: search API, location manager, broadcast
    // manager.
    return new SurroundingStationManagerImpl(
        stationSearchApiProvider.get(),
        locationManagerProvider.get(),
        localBroadcastManagerProvider.get());
  }

  public static SurroundingStationManagerImpl_Factory create(
      Provider<StationSearchApi> stationSearchApiProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    return new SurroundingStationManagerImpl_Factory(
        stationSearchApiProvider, locationManagerProvider, localBroadcastManagerProvider);
  }

  /**
   * For callers that already hold the three dependencies and need no providers.
   */
  public static SurroundingStationManagerImpl newSurroundingStationManagerImpl(
      StationSearchApi stationSearchApi,
      LocationManager locationManager,
      LocalBroadcastManager localBroadcastManager) {
    return new SurroundingStationManagerImpl(
        stationSearchApi, locationManager, localBroadcastManager);
  }
}
