/*
 * Declares a Retrofit POST that puts the auth uid into the forgot-password path and completes
 * without reading data.
 */
package de.rendavia.core.customer;

import io.reactivex.Completable;

import retrofit2.http.POST;
import retrofit2.http.Path;

@Deprecated
public interface PasswordForgotApi {

    @Deprecated
    @POST("customer/password/forgot/{authUid}")
    Completable sendAuthUid(@Path("authUid") String authUid);
}
