/*
 * Drives a station-picker screen. While the typed term is shorter than three characters, it shows
 * suggestion lists of recent and nearby stations filtered by the term; from three characters on,
 * it hands a debounced query to the search interactor and shows the result as one list. onStart
 * subscribes to recent stations and to location updates, pre-fills the search from the arguments
 * once, and starts a location request whose completion broadcast refreshes the nearby list; onStop
 * undoes all of this. Interactor results come back through the Listener callbacks, and every
 * refresh reads the shared state in mSearchTerm, mRecentStations and mCurrentLocation.
 */
package de.rendavia.ui.stationsearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.rendavia.common.CollectionUtils;
import de.rendavia.common.SafeUtils;
import de.rendavia.core.model.station.RecentStation;
import de.rendavia.core.model.station.Station;
import de.rendavia.core.model.station.StationListWrapper;
import de.rendavia.core.share.rx.EmsSchedulers;
import de.rendavia.core.station.RecentStationRepository;
import de.rendavia.core.station.SurroundingStationManager;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.action.ActionKeys;
import de.rendavia.ui.share.base.BasePresenter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class StationSearchPresenterImpl extends BasePresenter<StationSearchContract.StationSearchView>
    implements StationSearchContract.StationSearchInteractor.Listener, StationSearchContract.StationSearchPresenter {

    /**
     * Bundle key under which the prefill flag survives state saving, so a recreated screen does
     * not put the argument station's name over what the user typed.
     */
    private static final String SAVE_DID_PREFILL = StationSearchPresenterImpl.class.getName() + ".DID_PREFILL";
    /**
     * Terms of at least this length run a query, and shorter ones, including the empty term, show
     * filtered suggestions. For example "ab" stays in suggestion mode, while "abc" queries.
     */
    private static final int SEARCH_TERM_MIN_LENGTH = 3;

    private final StationSearchContract.StationSearchInteractor mSearchInteractor;
    private final SurroundingStationManager mStationManager;
    private final LocalBroadcastManager mLocalBroadcastManager;
    private final RecentStationRepository mRecentStationRepository;
    private final Context mContext;
    private final Handler mHandler;
    private final Bundle mArguments;
    private final EmsSchedulers mSchedulers;
    /**
     * Reads mSearchTerm when it runs, not when it is posted, so the query uses the term that is
     * current once the 200 ms delay ends.
     */
    private final Runnable mUpdateSearchRunnable;

    private String mSearchTerm = "";
    private Location mCurrentLocation;
    private boolean mDidPrefillStation;
    /**
     * Starts empty so suggestions can be built before the repository first emits.
     */
    private List<Station> mRecentStations = Collections.emptyList();

    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Orders stations by distance from mCurrentLocation, nearest first. Stations without a geo
     * position go after all that have one and tie among themselves. It is only used through
     * sortByDistance, which skips sorting while mCurrentLocation is null, since distanceTo would
     * be called on null otherwise.
     */
    private final Comparator<Station> mStationDistanceComparator = (lhs, rhs) -> {
        if (lhs.getGeoPosition() == null) {
            return rhs.getGeoPosition() == null ? 0 : 1;
        } else if (rhs.getGeoPosition() == null) {
            return -1;
        }
        return Float.compare(mCurrentLocation.distanceTo(lhs.getGeoPosition().toLocation()),
            mCurrentLocation.distanceTo(rhs.getGeoPosition().toLocation()));
    };

    @Inject
    StationSearchPresenterImpl(
        StationSearchContract.StationSearchInteractor mSearchInteractor,
        SurroundingStationManager mStationManager,
        LocalBroadcastManager mLocalBroadcastManager,
        RecentStationRepository mRecentStationRepository,
        Context mContext,
        @Named(value = "main") Handler mHandler,
        Bundle mArguments,
        EmsSchedulers mSchedulers) {
        this.mSearchInteractor = mSearchInteractor;
        this.mStationManager = mStationManager;
        this.mLocalBroadcastManager = mLocalBroadcastManager;
        this.mRecentStationRepository = mRecentStationRepository;
        this.mContext = mContext;
        this.mHandler = mHandler;
        this.mArguments = mArguments;
        this.mSchedulers = mSchedulers;

        mUpdateSearchRunnable = () -> {
            getView().setLoading(true);
            mSearchInteractor.loadStationList(mSearchTerm);
        };

        // Registers this presenter so the interactor's success and failure callbacks land in
        // onLoadStationListSuccess and onLoadStationListFailure.
        mSearchInteractor.setListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Every step below calls into the view, so a missing view stops here instead.
        if (getView() == null) throw new IllegalStateException();

        // Prefill happens at most once per saved state. The flag is set even when no station was
        // passed, and onRestoreState reloads it, so coming back to the screen keeps the user's
        // text.
        if (!mDidPrefillStation && mArguments != null) {
            Station station = mArguments.getParcelable(ActionKeys.Extra.STATION);

            if (station != null && station.getName() != null) {
                getView().prefillSearch(station.getName());
            }
        }
        mDidPrefillStation = true;

        // Repository emissions are mapped from RecentStation to Station on the io scheduler and
        // delivered on main, where they replace mRecentStations and rebuild the suggestions.
        mDisposables.add(
            mRecentStationRepository.getRecentStations()
                .map(stations -> CollectionUtils.map(stations, RecentStation::getStation))
                .subscribeOn(mSchedulers.io())
                .observeOn(mSchedulers.main())
                .subscribe(stations -> {
                    mRecentStations = stations;
                    populateSuggestedStations();
                })
        );

        // Updates whose latitude and longitude both equal the previous ones are dropped, so
        // suggestions are not rebuilt for them. Each new position is stored for the distance sort
        // and passed to the view.
        mDisposables.add(
            mStationManager.currentLocation()
                .distinctUntilChanged((oldLoc, newLoc) -> oldLoc.getLatitude() == newLoc.getLatitude() && oldLoc.getLongitude() == newLoc.getLongitude())
                .observeOn(mSchedulers.main())
                .subscribe(newLocation -> {
                    mCurrentLocation = newLocation;
                    getView().setCurrentLocation(newLocation);
                    populateSuggestedStations();
                })
        );

        // Shows suggestions at once from whatever is already held, before any subscription or
        // location result arrives.
        populateSuggestedStations();
        startLocationRequest();
    }

    private void startLocationRequest() {
        // The receiver is registered before the search is started, so a state broadcast that
        // follows the start reaches it.
        mLocalBroadcastManager.registerReceiver(
                mReceiver,
                new IntentFilter(SurroundingStationManager.ACTION_STATE));

        // Only an OK result turns the spinner on, and only in suggestion mode, because with a
        // query-length term the spinner belongs to the running query. Any other result leaves the
        // view as it is.
        switch (mStationManager.searchLocation(mContext)) {
            case OK:
                if (mSearchTerm.length() < SEARCH_TERM_MIN_LENGTH) {
                    getView().setLoading(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRestoreState(Bundle state) {
        super.onRestoreState(state);

        // Runs before onStart reads the flag; a missing key reads as false.
        mDidPrefillStation = state.getBoolean(SAVE_DID_PREFILL);
    }

    @Override
    public void onSaveState(Bundle state) {
        super.onSaveState(state);

        state.putBoolean(SAVE_DID_PREFILL, mDidPrefillStation);
    }

    @Override
    public void searchTermChanged(String searchTerm) {
        mSearchTerm = searchTerm;

        // Any change cancels both the running query and a pending delayed one. Typing "abcd"
        // quickly therefore leaves only one query, posted 200 ms after the last keystroke.
        getView().setLoading(false);
        mSearchInteractor.stop();
        mHandler.removeCallbacks(mUpdateSearchRunnable);

        // Terms of three or more characters are debounced by 200 ms. Shorter terms rebuild the
        // suggestions at once, which populateSuggestedStations only does below that length.
        if (searchTerm.length() >= SEARCH_TERM_MIN_LENGTH) {
            mHandler.postDelayed(mUpdateSearchRunnable, 200);
        } else {
            populateSuggestedStations();
        }
    }

    /**
     * Handles the end of the location request. It clears the spinner in suggestion mode,
     * unregisters itself and stops the search through stopLocationRequest, and then rebuilds the
     * suggestions so the nearby list reflects the surrounding stations now held.
     */
    final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (SurroundingStationManager.ACTION_STATE.equals(action)) {
                if (mSearchTerm.length() < SEARCH_TERM_MIN_LENGTH)
                    getView().setLoading(false);

                stopLocationRequest();
                populateSuggestedStations();
            }
        }
    };

    @Override
    public void selectStation(Station station) {
        getView().finishStationSearch(station);
    }

    @Override
    public void onLoadStationListSuccess(StationListWrapper stationListWrapper) {
        // A found list is shown under one heading without distances, and an empty list shows the
        // not-found state.
        getView().setLoading(false);

        final List<Station> stations = stationListWrapper.getStationList();

        if (stations.isEmpty()) {
            getView().showNoStationFound();
        } else {
            final List<StationListCategory> categories = Collections.singletonList(
                    StationListCategory.builder()
                            .title(R.string.ems_eos_stationsearch_heading_found_stations)
                            .stations(stations)
                            .showingDistance(false)
                            .build()
            );

            getView().populateList(categories);
        }
    }

    @Override
    public void onLoadStationListFailure(Throwable throwable) {
        getView().setLoading(false);
        getView().showError(0, throwable);
    }

    @Override
    public void onStop() {
        // Cancels the query and any pending post before releasing location and subscriptions.
        // clear, unlike dispose, keeps mDisposables usable, so the next onStart can add to it
        // again.
        mSearchInteractor.stop();
        mHandler.removeCallbacks(mUpdateSearchRunnable);

        stopLocationRequest();
        mDisposables.clear();

        super.onStop();
    }

    private void stopLocationRequest() {
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        mStationManager.stopSearching();
    }

    /**
     * Builds up to two categories, recent first and then nearby, and keeps each only if the term
     * filter leaves at least one station; with neither, the view shows not-found. It returns early
     * at query length so suggestions never overwrite query results.
     */
    private void populateSuggestedStations() {
        if (mSearchTerm.length() >= SEARCH_TERM_MIN_LENGTH) return;

        final List<StationListCategory> categories = new ArrayList<>();

        // Recent Stations
        List<Station> recent = filterBy(mRecentStations, mSearchTerm);

        if (!recent.isEmpty()) {
            categories.add(StationListCategory.builder()
                    .title(R.string.ems_eos_stationsearch_heading_recent_stations)
                    .stations(recent)
                    .showingDistance(false)
                    .build());
        }

        // Nearby Stations
        List<Station> nearby = filterBy(mStationManager.getSurroundingLocations(), mSearchTerm);

        // Nearby stations are sorted by distance and flagged to show it, while recent ones keep
        // the repository's order.
        if (!nearby.isEmpty()) {
            sortByDistance(nearby);

            categories.add(StationListCategory.builder()
                    .title(R.string.ems_eos_stationsearch_heading_closest_stations)
                        .stations(nearby)
                        .showingDistance(true)
                        .build());
        }

        if (categories.isEmpty()) {
            getView().showNoStationFound();
        } else {
            getView().populateList(categories);
        }
    }

    private void sortByDistance(List<Station> stations) {
        if (mCurrentLocation == null) { return; }

        Collections.sort(stations, mStationDistanceComparator);
    }

    /**
     * Splits the lower-cased term on whitespace and keeps only stations whose lower-cased name,
     * passed through SafeUtils.safe, contains every piece. For "Ma hb", the name "Main Hbf" passes
     * both "ma" and "hb". An empty term splits into one empty string, which every name contains,
     * so all stations pass.
     */
    private List<Station> filterBy(List<Station> stations, String searchTerm) {
        String[] terms = searchTerm.toLowerCase().split("\\s+");
        List<Station> list = stations;

        for (String term : terms) {
            list = CollectionUtils.filter(list, i -> SafeUtils.safe(i.getName()).toLowerCase().contains(term));
        }

        return list;
    }
}
