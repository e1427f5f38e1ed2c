/*
 * Declares the Retrofit HTTP calls for customer records: registration, creation, lookup by uid,
 * and two update variants, one of which also carries the billing address. All of them except the
 * deprecated register return RxJava Singles.
 */
package de.rendavia.core.customer;

import de.rendavia.core.model.customer.CustomerCreateRequest;
import de.rendavia.core.model.customer.CustomerResponseDto;
import de.rendavia.core.model.customer.CustomerUpdateRequest;
import de.rendavia.core.model.auth.AccountCreateRequest;

import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CustomerApi {

    @Deprecated
    @POST("customer/register")
    Call<CustomerResponseDto> register(@Body AccountCreateRequest request);

    @POST("customer/create")
    Single<CustomerResponseDto> create(@Body CustomerCreateRequest request);

    /**
     * cacheSerial may be null, and Retrofit then leaves the query parameter out;
     * CustomerManagerImpl passes the serial of its stored response here.
     */
    @GET("customer/get/{uid}")
    Single<CustomerResponseDto> getByUid(@Path("uid") String uid, @Query("cacheSerial") String cacheSerial);

    @POST("customer/update")
    Single<CustomerResponseDto> update(@Body CustomerUpdateRequest request);

    @POST("customer/update_with_billing_address")
    Single<CustomerResponseDto> updateWithBillingAddress(@Body CustomerUpdateRequest request);

}
