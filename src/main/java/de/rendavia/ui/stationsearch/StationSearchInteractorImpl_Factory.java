/*
 * Dagger factory for StationSearchInteractorImpl. get uses provideInstance, which creates the
 * object with its no-argument constructor and then sets mSearchApi through the members injector,
 * asking the provider for a value on each call.
 */
package de.rendavia.ui.stationsearch;

import dagger.internal.Factory;

import de.rendavia.core.station.StationSearchApi;

import javax.inject.Provider;

public final class StationSearchInteractorImpl_Factory implements Factory<StationSearchInteractorImpl> {
  private final Provider<StationSearchApi> mSearchApiProvider;

  public StationSearchInteractorImpl_Factory(Provider<StationSearchApi> mSearchApiProvider) {
    this.mSearchApiProvider = mSearchApiProvider;
  }

  @Override
  public StationSearchInteractorImpl get() {
    return provideInstance(mSearchApiProvider);
  }

  public static StationSearchInteractorImpl provideInstance(
      Provider<StationSearchApi> mSearchApiProvider) {
    StationSearchInteractorImpl instance = new StationSearchInteractorImpl();
    StationSearchInteractorImpl_MembersInjector.injectMSearchApi(instance, mSearchApiProvider.get());
    return instance;
  }

  public static StationSearchInteractorImpl_Factory create(
      Provider<StationSearchApi> mSearchApiProvider) {
    return new StationSearchInteractorImpl_Factory(mSearchApiProvider);
  }

  /**
   * Builds an instance without field injection, so this method does not set mSearchApi.
   */
  public static StationSearchInteractorImpl newStationSearchInteractorImpl() {
    return new StationSearchInteractorImpl();
  }
}
