/*
 * Loads feedback reasons from the backend API asynchronously and reports them through a callback.
 * A successful response with a non-empty list goes to onResult. An unsuccessful response, a
 * missing body or an empty list goes to onError as a ResponseException, and transport failures are
 * passed on unchanged.
 */
package de.rendavia.core.cibo;

import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.model.cibo.FeedbackReason;

import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackManagerImpl implements FeedbackManager
{
    private final CiboApi mCiboApi;

    @Inject
    FeedbackManagerImpl(final CiboApi ciboApi)
    {
        this.mCiboApi = ciboApi;
    }

    @Override
    public void loadFeedbackReasons(final FeedbackReasonCallback callback)
    {
        // enqueue returns at once; the callback runs later, on Retrofit's callback executor.
        mCiboApi.loadFeedbackReasons().enqueue(new Callback<List<FeedbackReason>>()
        {
            @Override
            public void onResponse(final Call<List<FeedbackReason>> call, final Response<List<FeedbackReason>> response)
            {
                final List<FeedbackReason> reasons = response.body();
                // An empty list counts as an error, so onResult never receives an empty list.
                if (response.isSuccessful() && (reasons != null) && !reasons.isEmpty())
                {
                    callback.onResult(reasons);
                }
                else
                {
                    // The exception wraps the whole response, even for a 2xx status whose list is
                    // null or empty.
                    callback.onError(new ResponseException(response));
                }
            }

            @Override
            public void onFailure(final Call<List<FeedbackReason>> call, final Throwable t)
            {
                callback.onError(t);
            }
        });
    }
}
