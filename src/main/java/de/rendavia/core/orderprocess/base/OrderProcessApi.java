/*
 * Retrofit interface that fetches an order process's current OrderStateDto from the order service
 * by its process id, emitting a single result.
 */
package de.rendavia.core.orderprocess.base;

import de.rendavia.core.model.orderprocess.OrderStateDto;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface OrderProcessApi {

    @GET("orderservice/order_process_management/process_by_id/{processId}")
    Single<OrderStateDto> processById(@Path("processId") final String processId);
}
