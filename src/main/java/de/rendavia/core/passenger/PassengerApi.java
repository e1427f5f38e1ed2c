/*
 * Declares the Retrofit calls for passenger profiles; each method returns an unexecuted Call whose
 * relative path is resolved against the client's base URL, and PassengerManagerImpl runs them with
 * enqueue.
 */
package de.rendavia.core.passenger;

import de.rendavia.core.model.passenger.Passenger;
import de.rendavia.core.model.passenger.PassengerResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PassengerApi {

	@POST("passenger_profile/create_profile")
	Call<Passenger> createProfile(@Body Passenger passenger);

	@POST("passenger_profile/update_profile")
	Call<Passenger> updateProfile(@Body Passenger passenger);

	@DELETE("passenger_profile/delete_profile/{uid}")
	Call<Void> deleteProfile(@Path("uid") String uid);

	/**
	 * The accountUid path segment is filled from the customerUid argument.
	 */
	@GET("passenger_profile/get_all_profiles_by_customer_uid/{accountUid}")
	Call<PassengerResponse> getAllProfiles(@Path("accountUid") String customerUid);

}
