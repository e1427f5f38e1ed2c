/*
 * Declares the HTTP endpoints for terms and conditions: reading the open confirmation, posting a
 * confirmation by resource id, and fetching the document.
 */
package de.rendavia.core.termsandconditions;

import de.rendavia.core.model.termscondition.OpenConfirmation;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

public interface TermsAndConditionsApi {

    @GET("termsAndConditions/openConfirmations")
    Maybe<OpenConfirmation> getOpenConfirmation();

    @POST("termsAndConditions/confirmations/{resourceId}")
    Completable confirmTermsAndConditions(@Path("resourceId") String resourceId);

    /**
     * Streams the body, so the PDF is not read fully into memory before the caller writes it out.
     */
    @Streaming
    @Headers("Accept: application/pdf")
    @GET("termsAndConditions/{resourceId}")
    Single<ResponseBody> getTermsAndConditions(@Path("resourceId") String resourceId);

}
