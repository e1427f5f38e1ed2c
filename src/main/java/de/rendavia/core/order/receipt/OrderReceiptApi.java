/*
 * Retrofit interface for the order service's proof-of-purchase endpoints: a POST mails a receipt
 * described by the request body and completes with no payload, and a GET returns a receipt link
 * for one customer and order number.
 */
package de.rendavia.core.order.receipt;

import de.rendavia.core.model.order.receipt.OrderReceiptLinkDto;
import de.rendavia.core.model.order.receipt.OrderReceiptMailRequestDto;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OrderReceiptApi {

    @POST("orderservice/proof_of_purchase/mail")
    Completable mail(@Body OrderReceiptMailRequestDto request);

    /**
     * The urlBase argument is sent as the "origin" query parameter, not as part of the path.
     */
    @GET("orderservice/proof_of_purchase/link/{customerUid}/{orderNumber}")
    Single<OrderReceiptLinkDto> link(@Path("customerUid") final String customerUid,
                                     @Path("orderNumber") final String orderNumber,
                                     @Query("origin") final String urlBase);

}
