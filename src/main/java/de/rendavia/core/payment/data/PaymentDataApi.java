/*
 * Retrofit endpoints to fetch a customer's payment data list and to set its default entry.
 */
package de.rendavia.core.payment.data;

import de.rendavia.core.model.payment.base.PaymentDatasResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PaymentDataApi {
    /**
     * Retrofit leaves a null lastModified out of the query; the manager sends null for full
     * refreshes and a date for delta ones.
     */
    @GET("payment/payment_data/{customerUid}")
    Single<PaymentDatasResponse> getList(@Path("customerUid") String customerUid, @Query("lastModified") String lastModified);

    @PUT("payment/payment_data/{customerUid}/default/{paymentDataUid}")
    Completable setDefault(@Path("customerUid") String customerUid, @Path("paymentDataUid") String paymentDataUid);
}
