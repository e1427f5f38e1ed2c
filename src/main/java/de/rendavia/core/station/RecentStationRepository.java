/*
 * Gives callers a small API over RecentStationDao: saving and trimming run synchronously on the
 * caller's thread, while reading is deferred into an RxJava Single that runs the query on
 * subscription.
 */
package de.rendavia.core.station;

import de.rendavia.core.model.station.RecentStation;

import io.reactivex.Single;

import java.util.List;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class RecentStationRepository {

    /**
     * Passed to deleteOldest, so limitRecentStations keeps the five most recently used stations.
     */
    private static final int MAX_KEEP_STATIONS = 5;

    @Nonnull
    private final RecentStationDao mRecentStationDao;

    @Inject
    RecentStationRepository(@Nonnull final RecentStationDao recentStationDao) {
        mRecentStationDao = recentStationDao;
    }

    public void saveRecentStations(@Nonnull final List<RecentStation> stations) {
        mRecentStationDao.insert(stations);
    }

    @Nonnull
    public Single<List<RecentStation>> getRecentStations() {
        return Single.fromCallable(mRecentStationDao::loadAll);
    }

    public void limitRecentStations() {
        mRecentStationDao.deleteOldest(MAX_KEEP_STATIONS);
    }

}
