/*
 * Keeps the customer's passenger profiles in an in-memory map keyed by uid, publishes them through
 * LiveData and mirrors them to SQLite through PassengerPeer. At construction a background load
 * fills the map from the database. After that, the map changes on create, update and delete, on a
 * full server reload when the app gains focus, and on a reload after each login state broadcast.
 * Every such change goes through onPassengerListChanged, which publishes an unmodifiable snapshot
 * and starts a background save of it, cancelling the previous save.
 */
package de.rendavia.core.passenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.rendavia.core.client.ApplicationFocusListener;
import de.rendavia.core.exception.NotLoggedInException;
import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.model.passenger.Passenger;
import de.rendavia.core.model.passenger.PassengerResponse;
import de.rendavia.core.sso.LoginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import de.rendavia.core.di.scope.ApplicationScope;

/**
 * This class should be used to provide passenger data to the viewer among all app components. It
 * provides all get, save, update and delete service calls to a specific customer.
 */
@ApplicationScope
public class PassengerManagerImpl implements ApplicationFocusListener, PassengerManager {

	private final PassengerPeer mPeer;

	private PassengerApi mPassengerApi;
	private LoginManager mLoginManager;

	/**
	 * Lookups read from this map. It starts as an empty HashMap and is replaced by the
	 * LinkedHashMap from the startup load, unless a change came first.
	 */
	private Map<String, Passenger> mPassengersMap;
	private MutableLiveData<List<Passenger>> mPassengers;
	private AsyncTask<List<Passenger>, Void, Void> mSaveTask;
	/**
	 * Set by the first change after construction; tells the startup load that its database
	 * snapshot is older than the map and must be dropped.
	 */
	private boolean mMapChanged;

	@Inject
	PassengerManagerImpl(PassengerPeer peer, PassengerApi passengerApi, LoginManager loginManager,
						 LocalBroadcastManager localBroadcastManager) {
		mPassengers = new MutableLiveData<>();
		mPeer = peer;
		mPassengerApi = passengerApi;
		mLoginManager = loginManager;

		mPassengersMap = new HashMap<>();
		// The load runs on the thread pool after the constructor returns, so mPassengers holds no
		// value until it finishes.
		new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		localBroadcastManager.registerReceiver(mReceiver, new IntentFilter(LoginManager.ACTION_STATE));
	}

	@Override
	public LiveData<List<Passenger>> passengers() {
		return mPassengers;
	}

	@Override
	public void savePassenger(final Passenger passenger, final PassengerCallback callback) {
		final String customerUid = mLoginManager.getUid();
		if (customerUid == null) {
			callback.onPassengerCallFailed(new NotLoggedInException());
			return;
		}

		final Passenger updatedPassenger = passenger.toBuilder()
				.customerUid(customerUid)
				.build();
		final Call<Passenger> call = mPassengerApi.createProfile(updatedPassenger);
		call.enqueue(new Callback<Passenger>() {
			@Override
			public void onResponse(final Call<Passenger> call, final Response<Passenger> response) {
				final Passenger processedPassenger = response.body();
				// Retrofit leaves the body null for any non-2xx status as well as for an empty
				// response, and both cases report a ResponseException. On success the entry is
				// stored under the uid the server returned, and the list is published before the
				// callback runs.
				if (processedPassenger != null) {
					mPassengersMap.put(processedPassenger.getUid(), processedPassenger);
					onPassengerListChanged();
					callback.onPassengerCallSuccess(processedPassenger);
				} else {
					callback.onPassengerCallFailed(new ResponseException(response));
				}
			}

			@Override
			public void onFailure(final Call<Passenger> call, final Throwable t) {
				callback.onPassengerCallFailed(t);
			}
		});
	}

	@Override
	public Passenger getPassengerById(final String passengerId) {
		if (passengerId == null) {
			return null;
		}
		return mPassengersMap.get(passengerId);
	}

	@Override
	public void deletePassenger(final String passengerId, final PassengerCallback callback) {
		// If the id is not in the map, no request is sent and the callback fails at once.
		if (!mPassengersMap.containsKey(passengerId)) {
			callback.onPassengerCallFailed(new IllegalArgumentException("Unknown passenger id"));
		} else {
			final Call<Void> call = mPassengerApi.deleteProfile(passengerId);
			call.enqueue(new Callback<Void>() {
				@Override
				public void onResponse(final Call<Void> call, final Response<Void> response) {
					if (response.isSuccessful()) {
						mPassengersMap.remove(passengerId);
						// Here the callback runs before the list is republished, the reverse of
						// the order in save and update.
						callback.onPassengerCallSuccess(null);
						onPassengerListChanged();
					} else {
						callback.onPassengerCallFailed(new ResponseException(response));
					}
				}

				@Override
				public void onFailure(final Call<Void> call, final Throwable t) {
					callback.onPassengerCallFailed(t);
				}
			});
		}
	}

	@Override
	public void updatePassenger(Passenger passenger, PassengerCallback callback) {
		// Unlike savePassenger, this makes no login check and does not set the customer uid; the
		// passenger is sent as given, and a returned uid not yet in the map adds a new entry.
		final Call<Passenger> call = mPassengerApi.updateProfile(passenger);
		call.enqueue(new Callback<Passenger>() {
			@Override
			public void onResponse(final Call<Passenger> call, final Response<Passenger> response) {
				final Passenger processedPassenger = response.body();
				if (processedPassenger != null) {
					mPassengersMap.put(processedPassenger.getUid(), processedPassenger);
					onPassengerListChanged();
					callback.onPassengerCallSuccess(processedPassenger);
				} else {
					callback.onPassengerCallFailed(new ResponseException(response));
				}
			}

			@Override
			public void onFailure(final Call<Passenger> call, final Throwable t) {
				callback.onPassengerCallFailed(t);
			}
		});
	}

	@Override
	public void clearPassengers() {
		mPassengersMap.clear();
		onPassengerListChanged();
	}

	private void onPassengerListChanged() {
		mMapChanged = true;
		// A fresh copy is wrapped, so observers get a fixed snapshot that later map changes cannot
		// alter; its order follows the map's iteration order.
		final List<Passenger> passengers = Collections.unmodifiableList(new ArrayList<>(mPassengersMap.values()));
		mPassengers.setValue(passengers);
		savePassengers(passengers);
	}

	private void savePassengers(List<Passenger> passengerProfiles) {
		if (mSaveTask != null) {
			// Cancelling only stops a save that has not yet reached its isCancelled check, and
			// each save rewrites the whole table, so the last snapshot written wins. Example: save
			// A is writing and save B waits for the lock when change C cancels B; B then finds
			// itself cancelled and skips, and C writes the newest list after A.
			mSaveTask.cancel(true);
		}
		mSaveTask = new SaveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, passengerProfiles);
	}

	/**
	 * Replaces the whole map with the stored passengers, keeping database row order, unless the map
	 * has already changed since startup.
	 */
	private class LoadTask extends AsyncTask<Void, Void, Map<String, Passenger>> {
		@Override
		protected Map<String, Passenger> doInBackground(final Void... voids) {
			Map<String, Passenger> map = new LinkedHashMap<>();
			List<Passenger> passengers = mPeer.getAllPassengers();
			for (Passenger passenger : passengers) {
				map.put(passenger.getUid(), passenger);
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Passenger> passengers) {
			// Any change made while loading has already been published and saved, so the older
			// database snapshot is discarded.
			if (mMapChanged) {
				return;
			}
			mPassengersMap = passengers;
			mPassengers.setValue(Collections.unmodifiableList(new ArrayList<>(passengers.values())));
		}
	}

	private class SaveTask extends AsyncTask<List<Passenger>, Void, Void> {
		@SafeVarargs
		@Override
		protected final Void doInBackground(final List<Passenger>... passenger) {
			// Locking on the class serializes writes from all SaveTask instances, so two rewrites
			// of the table never run at once.
			synchronized (SaveTask.class) {
				if (isCancelled()) {
					return null;
				}
				// Only the first varargs element is written; savePassengers always passes exactly
				// one list.
				mPeer.setPassengers(passenger[0]);
				return null;
			}
		}
	}

	@Override
	public void onApplicationFocus() {
		loadAllProfiles();
	}

	private void loadAllProfiles() {
		final String customerUid = mLoginManager.getUid();
		if (customerUid == null) {
			return;
		}

		final Call<PassengerResponse> call = mPassengerApi.getAllProfiles(customerUid);
		call.enqueue(new Callback<PassengerResponse>() {
			@Override
			public void onResponse(final Call<PassengerResponse> call, final Response<PassengerResponse> response) {
				PassengerResponse processedPassenger = response.body();
				if (processedPassenger != null) {
					List<Passenger> passengerProfiles = processedPassenger.getPassengerProfiles();
					// The server list replaces the map completely, and profiles with the same uid
					// collapse to the last one. A null body or a failed request leaves the map
					// unchanged and notifies no one.
					mPassengersMap.clear();
					for (Passenger passenger : passengerProfiles) {
						mPassengersMap.put(passenger.getUid(), passenger);
					}
					onPassengerListChanged();
				}
			}

			@Override
			public void onFailure(final Call<PassengerResponse> call, final Throwable t) {

			}
		});
	}

	final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (LoginManager.ACTION_STATE.equals(intent.getAction())) {
				// Clearing first empties the list and, through the save, the table, for any login
				// change. The reload refills them only if a customer uid is present, so after
				// logout the list stays empty.
				clearPassengers();
				loadAllProfiles();
			}
		}
	};
}
