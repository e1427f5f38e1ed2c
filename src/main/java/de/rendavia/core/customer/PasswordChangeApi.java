/*
 * Declares a Retrofit POST that sends a password change request as the body and hands back the raw
 * response body.
 */
package de.rendavia.core.customer;

import de.rendavia.core.model.auth.PasswordChangeRequest;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

@Deprecated
public interface PasswordChangeApi {

    @Deprecated
    @POST("customer/password/change")
    Call<ResponseBody> changePassword(@Body PasswordChangeRequest changeRequest);
}
