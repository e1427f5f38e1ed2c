/*
 * Turns network location updates into a list of nearby stations. searchLocation checks permission
 * and provider, then registers this object as the listener. Each update accurate to 50 m or better
 * goes to the currentLocation subject and starts a 1000 m surrounding-points request, whose result
 * replaces the stored list. Outcomes are sent as ACTION_STATE local broadcasts carrying a
 * Throwable extra only on errors, and stopSearching unregisters the listener.
 */
package de.rendavia.core.station;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.rendavia.common.SafeUtils;
import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.model.station.Station;
import de.rendavia.core.model.station.SurroundingStopPoints;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SurroundingStationManagerImpl implements LocationListener, SurroundingStationManager {

    /**
     * Upper bound in meters on an accepted Location.getAccuracy value: an accuracy of 30 is used,
     * one of 80 is ignored.
     */
    private static final float MIN_LOCATION_ACCURACY = 50f;

    @Nonnull
    private final StationSearchApi mStationSearchApi;
    @Nonnull
    private final LocationManager mLocationManager;
    @Nonnull
    private final LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Replays the latest accepted location to each new subscriber; this class never completes it
     * or sends an error through it.
     */
    @Nonnull
    private final BehaviorSubject<Location> mCurrentLocation = BehaviorSubject.create();

    /**
     * Replaced, not changed in place, on each successful response; starting empty means the getter
     * never returns null.
     */
    @Nonnull
    private List<Station> mSurrondingLocations = Collections.emptyList();

    @SuppressLint("MissingPermission")
    @Inject
    SurroundingStationManagerImpl(@Nonnull StationSearchApi stationSearchApi,
                                  @Nonnull LocationManager locationManager,
                                  @Nonnull LocalBroadcastManager localBroadcastManager) {
        mStationSearchApi = stationSearchApi;
        mLocationManager = locationManager;
        mLocalBroadcastManager = localBroadcastManager;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onLocationChanged(@Nonnull Location location) {
        // Every accepted update starts its own request, so responses can overlap and the last to
        // arrive sets the list.
        if (location.getAccuracy() <= MIN_LOCATION_ACCURACY) {
            mCurrentLocation.onNext(location);
            loadStations(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Both unusable statuses send an error broadcast with a message-less Throwable; AVAILABLE
        // sends nothing.
        if (status == LocationProvider.OUT_OF_SERVICE) {
            notifyStateChanged(new Throwable());
        }
        else if (status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
            notifyStateChanged(new Throwable());
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Only reports the error; the listener stays registered until stopSearching.
        notifyStateChanged(new Throwable());
    }

    @NonNull
    @Override
    @WorkerThread
    @SuppressLint("MissingPermission")
    public SearchLocationResult searchLocation(@NonNull final Context context) {
        // Either fine or coarse permission is enough; MISSING_PERMISSION is returned only when
        // both are denied.
        if (ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return SearchLocationResult.MISSING_PERMISSION;

        // Only the network provider is checked and used.
        if (!mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            return SearchLocationResult.MISSING_PROVIDER;

        // A time and distance of 0 deliver every update; updates arrive on the main Looper.
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this, Looper.getMainLooper());

        return SearchLocationResult.OK;
    }

    @Nonnull
    @Override
    public List<Station> getSurroundingLocations() {
        return mSurrondingLocations;
    }

    @Nonnull
    @Override
    public Observable<Location> currentLocation() {
        return mCurrentLocation;
    }

    @Override
    public void stopSearching() {
        // Pending station requests are not cancelled, so their callbacks may still replace the
        // list and broadcast afterwards.
        mLocationManager.removeUpdates(this);
    }

    private void loadStations(@Nonnull Location location) {
        // Radius fixed at 1000 m; arguments follow StationSearchApi's order, longitude first.
        mStationSearchApi.getSurroundingPoints(location.getLongitude(), location.getLatitude(), 1000)
                .enqueue(new Callback<SurroundingStopPoints>() {
                    @Override
                    public void onResponse(@Nonnull Call<SurroundingStopPoints> call,
                                           @Nonnull Response<SurroundingStopPoints> response) {
                        if (response.isSuccessful()) {
                            final SurroundingStopPoints surroundingStopPoints = response.body();

                            if (surroundingStopPoints != null) {
                                // The list is stored before the broadcast so that receivers
                                // reading getSurroundingLocations see the new stations.
                                mSurrondingLocations = SafeUtils.safeUnmodifiable(surroundingStopPoints.getStations());
                                notifyStateChanged(null);
                                return;
                            }

                        }
                        // Reached for a non-success status and for a success with an empty body.
                        notifyStateChanged(new ResponseException(response));
                    }

                    @Override
                    public void onFailure(@Nonnull Call<SurroundingStopPoints> call, @Nonnull Throwable t) {
                        // Called for network or conversion failures, passed on unchanged.
                        notifyStateChanged(t);
                    }
                });
    }

    private void notifyStateChanged(@Nullable Throwable throwable) {
        // A null throwable marks success; otherwise it travels as a Serializable extra.
        Intent intent = new Intent(ACTION_STATE);
        if (throwable != null)
            intent.putExtra(EXTRA_THROWABLE, throwable);

        // The local broadcast is delivered only inside this app's process.
        mLocalBroadcastManager.sendBroadcast(intent);
    }
}
