package de.rendavia.core.customerv2;

import de.rendavia.core.model.customerv2.CreateCustomerRequest;
import de.rendavia.core.model.customerv2.CustomerResponseDto;
import de.rendavia.core.model.customerv2.UpdateCustomerRequest;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Retrofit calls for the customer v2 resource: GET reads a customer by uuid, POST creates one from
 * a request body, and PUT updates the one stored under a uuid.
 */
public interface CustomerV2Api {

    @GET("customer/v2/{uuid}")
    Single<CustomerResponseDto> getCustomer(@Path("uuid") String uuid);

    @POST("customer/v2")
    Completable createCustomer(@Body CreateCustomerRequest createCustomerRequest);

    /**
     * The customer manager reads a 404 from this call as a customer that does not exist yet, and
     * it then calls createCustomer.
     */
    @PUT("customer/v2/{uuid}")
    Completable updateCustomer(@Path("uuid") String uuid, @Body UpdateCustomerRequest updateCustomerRequest);
}
