package de.rendavia.core.auth;

import de.rendavia.core.model.auth.AuthTokensRequest;
import de.rendavia.core.model.auth.AuthTokensResponse;
import de.rendavia.core.model.auth.RefreshTokenRequest;

import io.reactivex.Single;
import io.reactivex.annotations.CheckReturnValue;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AccountApi {

  /**
   * Request an access token for the given request.
   *
   * @param request The request object with the respective credentials.
   * @return A token object to send with every request as authenticated user.
   */
  @CheckReturnValue
  @POST("account/token/request")
  Single<AuthTokensResponse> requestToken(@Body AuthTokensRequest request);

  /**
   * Refresh an access token for an access token request. Needs the refresh token for
   * the renewal.
   *
   * @param request The request object containing the refresh token of the previous access token.
   * @return A refreshed token object to send with every requests as authenticated user.
   */
  @CheckReturnValue
  @POST("account/token/refresh")
  Single<AuthTokensResponse> refreshToken(@Body RefreshTokenRequest request);
}
