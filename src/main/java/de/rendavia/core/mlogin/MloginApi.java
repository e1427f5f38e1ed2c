/*
 * Retrofit endpoint that posts a user info request to mlogin/userInfo and delivers the decoded
 * user as one emission.
 */
package de.rendavia.core.mlogin;

import de.rendavia.core.model.mlogin.MloginUserDto;
import de.rendavia.core.model.mlogin.UserInfoRequestDto;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MloginApi {

    @POST("mlogin/userInfo")
    Single<MloginUserDto> userInfo(@Body UserInfoRequestDto requestBody);

}
