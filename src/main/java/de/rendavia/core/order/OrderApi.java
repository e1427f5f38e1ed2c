/*
 * Retrofit interface for the order service's HTTP endpoints. It covers listing an account's
 * orders, fetching one ticket for an order item, reading the payment state of a process, starting
 * an order-creation process and transferring a ticket to a device. Path parameters fill the URL
 * placeholders and Query parameters are appended to the URL. The Call methods leave execution to
 * the caller, while the RxJava methods run when subscribed.
 */
package de.rendavia.core.order;

import de.rendavia.core.model.order.MobileApiTicketTransferRequestDto;
import de.rendavia.core.model.order.OrdersResponse;
import de.rendavia.core.model.order.TicketContainer;
import de.rendavia.core.model.orderprocess.PaymentProcessResponse;
import de.rendavia.core.model.orderprocess.StringResponseDto;
import de.rendavia.core.model.orderprocess.temporder.TempOrderRequest;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OrderApi {

    /**
     * Retrofit leaves a Query parameter out of the URL when its value is null, so a null
     * cacheSerial or deviceId is simply not sent.
     */
    @GET("orderservice/order_management/get/{uid}")
    Call<OrdersResponse> getOrders(
            @Path("uid") String uid,
            @Query("cacheSerial") String cacheSerial,
            @Query("deviceId") String deviceId,
            @Query("onlyActiveOrders")boolean onlyActiveOrders);

    /**
     * orderItemId is a boxed Long placed in the path, so an order item whose id is still null
     * cannot be requested here.
     */
    @GET("orderservice/order_management/get_ticket/{accountUid}/{orderItemId}")
    Call<TicketContainer> getTicketByOrderItemId(
            @Path("accountUid") String accountUid,
            @Path("orderItemId") Long orderItemId,
            @Query("deviceId") String deviceId,
            @Query("origin") String origin);

    /**
     * Emits exactly one PaymentProcessResponse or an error.
     */
    @GET("orderservice/order_management/order/process_id/{processId}/payment")
    Single<PaymentProcessResponse> getPaymentProcess(@Path("processId") String processId);

    @POST("orderservice/order_management/start_create_order_process")
    Call<StringResponseDto> startCreateOrderProcess(@Body TempOrderRequest orderRequest);

    /**
     * Completable reports only success or failure, so any response body is ignored.
     */
    @POST("orderservice/ticket_transfer/{accountUid}")
    Completable transferTicketToDevice(
            @Path("accountUid") String accountUid,
            @Body MobileApiTicketTransferRequestDto mobileApiTicketTransferRequestDto
    );


}
