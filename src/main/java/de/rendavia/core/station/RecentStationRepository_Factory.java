/*
 * Dagger factory that builds RecentStationRepository from a RecentStationDao provider. get and
 * provideInstance fetch a DAO and construct a new repository on every call; create wraps a
 * provider, and newRecentStationRepository builds from an existing DAO.
 */
package de.rendavia.core.station;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecentStationRepository_Factory implements Factory<RecentStationRepository> {
  private final Provider<RecentStationDao> recentStationDaoProvider;

  public RecentStationRepository_Factory(Provider<RecentStationDao> recentStationDaoProvider) {
    this.recentStationDaoProvider = recentStationDaoProvider;
  }

  @Override
  public RecentStationRepository get() {
    return provideInstance(recentStationDaoProvider);
  }

  public static RecentStationRepository provideInstance(
      Provider<RecentStationDao> recentStationDaoProvider) {
    // The provider is queried on each build, so each get returns a separate repository.
    return new RecentStationRepository(recentStationDaoProvider.get());
  }

  public static RecentStationRepository_Factory create(
      Provider<RecentStationDao> recentStationDaoProvider) {
    return new RecentStationRepository_Factory(recentStationDaoProvider);
  }

  public static RecentStationRepository newRecentStationRepository(
      RecentStationDao recentStationDao) {
    return new RecentStationRepository(recentStationDao);
  }
}
