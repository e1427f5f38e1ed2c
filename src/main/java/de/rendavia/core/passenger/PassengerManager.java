package de.rendavia.core.passenger;

import androidx.lifecycle.LiveData;

import de.rendavia.core.model.passenger.Passenger;

import java.util.List;

public interface PassengerManager {

	interface PassengerCallback {

		/**
		 * For a delete this receives null. For a save or update it receives the server's copy of
		 * the passenger.
		 */
		void onPassengerCallSuccess(Passenger passenger);

		void onPassengerCallFailed(Throwable throwable);
	}

	/**
	 * Fetches a list of all persisted instances of passengers
	 */
	LiveData<List<Passenger>> passengers();

	/**
	 * Save the passenger remote
	 */
	void savePassenger(Passenger passenger, PassengerCallback callback);

	/**
	 * Returns an instance of the persisted passenger
	 *
	 * @param passengerId The passenger id that is related to the api passenger profile uid.
	 */
	Passenger getPassengerById(String passengerId);

	void deletePassenger(String passengerId, PassengerCallback callback);

	void updatePassenger(Passenger passenger, PassengerCallback callback);

	/**
	 * Clears all saved profiles.
	 */
	void clearPassengers();
}
