/*
 * Retrofit interface for the Elara form-encoded endpoint that takes card data and client
 * credentials for a KEN request.
 */
package de.rendavia.core.payment.logpaycreditcard;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ElaraApi {
    /**
     * Posted to the path relative to the Retrofit base URL; the Void body means callers act only
     * on the HTTP status, and the answer itself comes back through the reply URI and process
     * state.
     */
    @FormUrlEncoded
    @POST("app/crn")
    Call<Void> requestKen(@Field("Pan") String pan,
                          @Field("Year") String year,
                          @Field("Month") String month,
                          @Field("Cvv") String cvv,
                          @Field("ClientId") String clientId,
                          @Field("Sid") String sid,
                          @Field("Mac") String mac,
                          @Field("ReplyUri") String replyUri);
}
