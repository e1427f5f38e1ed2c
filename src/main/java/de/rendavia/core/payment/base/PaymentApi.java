package de.rendavia.core.payment.base;

import com.google.gson.JsonObject;

import de.rendavia.core.model.payment.base.PaymentProcessDto;
import de.rendavia.core.model.payment.base.StartProcessResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The core payment retrofit api.
 */
public interface PaymentApi {
    /**
     * Create a new PaymentData record.
     *
     * @param customerUid   The customer uid.
     * @param paymentMethod The payment method.
     * @param data          The data JSON object.
     * @return A {@link Single} processing the call result.
     */
    @POST("payment/payment_data/{customerUid}/{paymentMethod}")
    Single<StartProcessResponse> createPayment(
            @Path("customerUid") String customerUid,
            @Path("paymentMethod") String paymentMethod,
            @Body JsonObject data);

    /**
     * Create a delete process.
     *
     * @param customerUid   The customer uid.
     * @param paymentMethod The payment method.
     * @param paymentUid    The payment uid.
     * @return A {@link Single} processing the call result.
     */
    @DELETE("payment/payment_data/{customerUid}/{paymentMethod}/{paymentDataId}")
    Single<StartProcessResponse> deletePayment(
            @Path("customerUid") String customerUid,
            @Path("paymentMethod") String paymentMethod,
            @Path("paymentDataId") String paymentUid);

    /**
     * Get an existing process.
     *
     * @param processId The process ID.
     * @return A {@link Single} processing the call result
     */
    @GET("payment/payment_process_by_id/{processId}")
    Single<PaymentProcessDto> processById(@Path("processId") String processId);
}
