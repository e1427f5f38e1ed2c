/*
 * Dagger factory for StationSearchAdapter, which has no dependencies: create returns one shared
 * factory, and get, provideInstance and newStationSearchAdapter each build a new adapter.
 */
package de.rendavia.ui.stationsearch;

import dagger.internal.Factory;

public final class StationSearchAdapter_Factory implements Factory<StationSearchAdapter> {
  private static final StationSearchAdapter_Factory INSTANCE = new StationSearchAdapter_Factory();

  @Override
  public StationSearchAdapter get() {
    return provideInstance();
  }

  public static StationSearchAdapter provideInstance() {
    return new StationSearchAdapter();
  }

  public static StationSearchAdapter_Factory create() {
    return INSTANCE;
  }

  public static StationSearchAdapter newStationSearchAdapter() {
    return new StationSearchAdapter();
  }
}
