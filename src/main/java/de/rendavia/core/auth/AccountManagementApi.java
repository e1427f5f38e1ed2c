package de.rendavia.core.auth;

import de.rendavia.core.model.auth.AccountCreateRequest;
import de.rendavia.core.model.auth.AccountCustomerResponseContainer;
import de.rendavia.core.model.auth.EmailChangeRequest;
import de.rendavia.core.model.auth.PasswordChangeRequest;
import de.rendavia.core.model.auth.PasswordResetRequest;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.annotations.CheckReturnValue;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Retrofit interface for account changes. Each call returns an unsubscribed Single or Completable,
 * so no request is sent until something subscribes to it. The id argument fills the {uid} path
 * segment. Password changes go out as PUT and email changes as POST.
 */
public interface AccountManagementApi {

  /**
   * Submit a password reset request.
   *
   * @param request the password reset request
   * @return nothing
   */
  @CheckReturnValue
  @POST("account/password/forgotten")
  Completable resetPassword(@Body PasswordResetRequest request);

  /**
   * Creates a new customer.
   *
   * @param createRequest an object that contains the data of the new customer
   * @return the created customer
   */
  @CheckReturnValue
  @POST("account/customer")
  Single<AccountCustomerResponseContainer> createCustomer(@Body AccountCreateRequest
      createRequest);

  /**
   * Changes an old password to a new one.
   *
   * @param id id of the current user
   * @param request the password change request
   * @return empty response
   */
  @CheckReturnValue
  @PUT("account/customer/{uid}/password")
  Completable setPassword(@Path("uid") final String id,
      @Body final PasswordChangeRequest request);

  /**
   * Changes the email address.
   *
   * @param id id of the current user
   * @param request the email change request
   * @return empty response
   */
  @CheckReturnValue
  @POST("account/customer/{uid}/email")
  Completable setEmail(@Path("uid") final String id,
      @Body final EmailChangeRequest request);
}
