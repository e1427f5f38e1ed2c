/*
 * Contract for locating the device on the main thread, exposing the current location as an
 * Observable and the stations around it as a list, with state changes sent as intents.
 */
package de.rendavia.core.station;

import android.content.Context;
import android.location.Location;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import de.rendavia.core.model.station.Station;

import io.reactivex.Observable;

import java.util.List;

public interface SurroundingStationManager {

    /**
     * Immediate result of starting a search, separate from the state broadcasts that follow later.
     */
    enum SearchLocationResult {
        OK,
        MISSING_PERMISSION,
        MISSING_PROVIDER
    }

    /**
     * Built from the interface's canonical name; ACTION_STATE intents carry an error, when there
     * is one, under EXTRA_THROWABLE.
     */
    String EXTRA_THROWABLE = SurroundingStationManager.class.getCanonicalName() + ".T";
    String ACTION_STATE = SurroundingStationManager.class.getCanonicalName() + ".STATE";

    @NonNull
    @MainThread
    SearchLocationResult searchLocation(@NonNull final Context context);

    @NonNull
    @MainThread
    List<Station> getSurroundingLocations();

    @NonNull
    @MainThread
    Observable<Location> currentLocation();

    @MainThread
    void stopSearching();

}
