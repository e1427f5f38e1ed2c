/*
 * Request handle whose listeners hear about finishing or failure; it can also be cancelled, polled
 * for its outcome and throwable, or turned into an RxJava Completable.
 */
package de.rendavia.core.process.api.request;

import io.reactivex.Completable;

public interface ProcessRequest {

    /**
     * Callback pair registered through addListener, one for success and one carrying the failure's
     * throwable.
     */
    interface Listener {

        void onProcessRequestFinished(ProcessRequest request);

        void onProcessRequestFailed(ProcessRequest request, Throwable throwable);
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void cancel();

    boolean isFinished();

    boolean isFailed();

    Throwable getThrowable();

    Completable toCompletable();
}
