package de.rendavia.ui.stationsearch;

import android.location.Location;

import de.rendavia.core.model.station.Station;
import de.rendavia.core.model.station.StationListWrapper;
import de.rendavia.ui.share.base.ErrorView;
import de.rendavia.ui.share.base.Presenter;

import java.util.List;

/**
 * Groups the view, presenter and interactor roles of the station search screen.
 */
public interface StationSearchContract {

    interface StationSearchView extends ErrorView {

        /**
         * Set the search term.
         *
         * @param searchTerm The search term to fill in
         */
        void prefillSearch(String searchTerm);

        /**
         * Populate the station-list with this stations.
         *
         * @param categories List of station-categories.
         */
        void populateList(List<StationListCategory> categories);

        /**
         * Show, that nothing was found.
         */
        void showNoStationFound();

        /**
         * If loading is display a waiting indication.
         */
        void setLoading(boolean loading);

        /**
         * Finish the station-search from presenter. Views should always return the given station.
         *
         * @param station the chosen station.
         */
        void finishStationSearch(Station station);

        /**
         * Sets the current Location to the view
         *
         * @param currentLocation Location of the user
         */
        void setCurrentLocation(Location currentLocation);

    }

    interface StationSearchPresenter extends Presenter<StationSearchView> {

        /**
         * The user selected a station from list.
         *
         * @param station The Station the user has chosen from list
         */
        void selectStation(Station station);

        /**
         * Called after every edit of the search field with its full text, including text set by
         * prefillSearch.
         */
        void searchTermChanged(String term);

    }

    /**
     * Results arrive only through the Listener given to setListener, so it must be set before
     * loading.
     */
    interface StationSearchInteractor {

        /**
         * Load a list of stations, based on the given search-term. On response the listener is called.
         *
         * @param searchTerm The given search string
         */
        void loadStationList(String searchTerm);

        void setListener(Listener listener);

        void stop();

        interface Listener {

            void onLoadStationListSuccess(StationListWrapper list);

            /**
             * Gets both network errors and unsuccessful HTTP responses, the latter wrapped in a
             * ResponseException.
             */
            void onLoadStationListFailure(Throwable throwable);

        }

    }

}
