package de.rendavia.core.cibo;

import de.rendavia.core.model.cibo.FeedbackReason;
import de.rendavia.core.model.cibo.FeedbackRequest;
import de.rendavia.core.model.cibo.JwtTokenRequestBody;
import de.rendavia.core.model.cibo.JwtTokenResponse;
import de.rendavia.core.model.cibo.StoreSepaRequestBody;
import de.rendavia.core.model.cibo.bestprice.BestPriceCalculationResult;
import de.rendavia.core.model.cibo.bestprice.BestPriceResponse;
import de.rendavia.core.model.cibo.optimize.OptimizeResult;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit API for CIBO backend connection.
 */
public interface CiboApi
{
    /**
     * Retrieve JWT token.
     *
     * @param body request body containing the device id and language.
     * @return a call which returns a JWT token.
     */
    @POST("cibo/jwt_token")
    Call<JwtTokenResponse> loadCiboJwtToken(@Body final JwtTokenRequestBody body);

    /**
     * Submit feedback in UI.
     *
     * @param feedbackRequest feedback information.
     * @return result of submit action.
     */
    @POST("cibo/feedback")
    Call<ResponseBody> submitFeedback(@Body final FeedbackRequest feedbackRequest);

    /**
     * Get best-price result for the given UID.
     *
     * @param uid UID to query for.
     * @return best-price result for given UID.
     */
    @GET("cibo/best_price/{uid}")
    Call<BestPriceResponse> bestPrice(@Path("uid") final String uid);

    /**
     * Get best-price results for a journey with given UID.
     *
     * @param uid  UID to query for.
     * @param from start of the queried time range.
     * @param to   end of the queried time range.
     * @return best-price results related to given journey.
     */
    @GET("cibo/journeys/{uid}")
    Call<BestPriceCalculationResult> journeys(@Path("uid") String uid, @Query("from") String from, @Query("to") String to);

    /**
     * Get the current optimization result.
     *
     * @return the current optimization result.
     */
    @GET("cibo/optimize/current")
    Single<OptimizeResult> loadCurrent();

    /**
     * Get billed optimization results.
     *
     * @param count number of optimization results to be loaded.
     * @return billed optimization results.
     */
    @GET("cibo/optimize/billed")
    Single<List<OptimizeResult>> loadBilled(@Query("count") final int count);

    /**
     * Get billed optimization results before the given date time.
     *
     * @param count  number of optimization results to be loaded
     * @param before date and time before which results are loaded
     * @return billed optimization results before the given date time
     */
    @GET("cibo/optimize/billed")
    Single<List<OptimizeResult>> loadBilled(@Query("count") final int count, @Query("before") final String before);

    /**
     * Store SEPA information in CIBO backend.
     *
     * @param requestBody Contains IBAN and BIC of user.
     * @return Completes but does not pass any information in case of success, else throws exception.
     */
    @POST("cibo/highq/iban")
    Completable storeSepa(@Body StoreSepaRequestBody requestBody);

    /**
     * Load feedback reason from CIBO backend.
     *
     * @return list of all possible feedback reasons.
     */
    @GET("cibo/feedback/reasons")
    Call<List<FeedbackReason>> loadFeedbackReasons();
}
