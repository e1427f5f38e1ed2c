/*
 * Dagger members injector that sets the mSearchApi field of StationSearchInteractorImpl, fetching
 * a value from the provider on each injectMembers call. The factory also calls the static
 * injectMSearchApi right after construction.
 */
package de.rendavia.ui.stationsearch;

import dagger.MembersInjector;

import de.rendavia.core.station.StationSearchApi;

import javax.inject.Provider;

public final class StationSearchInteractorImpl_MembersInjector implements MembersInjector<StationSearchInteractorImpl> {
  private final Provider<StationSearchApi> mSearchApiProvider;

  public StationSearchInteractorImpl_MembersInjector(
      Provider<StationSearchApi> mSearchApiProvider) {
    this.mSearchApiProvider = mSearchApiProvider;
  }

  public static MembersInjector<StationSearchInteractorImpl> create(
      Provider<StationSearchApi> mSearchApiProvider) {
    return new StationSearchInteractorImpl_MembersInjector(mSearchApiProvider);
  }

  @Override
  public void injectMembers(StationSearchInteractorImpl instance) {
    injectMSearchApi(instance, mSearchApiProvider.get());
  }

  public static void injectMSearchApi(StationSearchInteractorImpl instance,
      StationSearchApi mSearchApi) {
    // Assigns the field directly, which works because it is not private.
    instance.mSearchApi = mSearchApi;
  }
}
