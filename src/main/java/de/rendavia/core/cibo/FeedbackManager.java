package de.rendavia.core.cibo;

import de.rendavia.core.model.cibo.FeedbackReason;

import java.util.List;

public interface FeedbackManager
{
    /**
     * Asynchronously load all possible feedback reasons and invoke callback.
     *
     * @param callback void method to further process result or error.
     */
    void loadFeedbackReasons(FeedbackReasonCallback callback);

    /**
     * The implementation calls exactly one of these per load: onResult with the reasons, or
     * onError.
     */
    interface FeedbackReasonCallback
    {
        void onResult(List<FeedbackReason> feedbackReasons);

        void onError(Throwable throwable);
    }
}
