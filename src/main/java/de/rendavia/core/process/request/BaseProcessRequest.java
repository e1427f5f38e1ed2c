/*
 * Base for process requests that finish once, with success or with a Throwable, and notify their
 * listeners at that moment. Subclasses implement onProceed. proceed runs it only while the request
 * is unfinished and turns anything it throws into a failure. onFinish runs before any listener
 * hears the outcome. toCompletable exposes the same listener mechanism as an RxJava Completable.
 */
package de.rendavia.core.process.request;

import androidx.annotation.NonNull;

import de.rendavia.core.exception.CanceledException;
import de.rendavia.core.process.api.request.ActiveProcessRequest;
import de.rendavia.core.process.api.request.ProcessRequest;

import io.reactivex.Completable;

import java.util.HashSet;

public abstract class BaseProcessRequest implements ActiveProcessRequest {

    private HashSet<Listener> mListeners = new HashSet<Listener>();
    private boolean mFinished;
    private Throwable mThrowable;

    @Override
    public boolean isFinished() {
        return mFinished;
    }

    /**
     * Marks success. A second call, or a call after a failure, does nothing because mFinished is
     * already set.
     */
    public void setFinished() {
        if (!mFinished) {
            handleFinished(null);
            mListeners.clear();
        }
    }

    @Override
    public boolean isFailed() {
        return mThrowable != null;
    }

    @Override
    public void cancel() {
        setThrowable(new CanceledException());
    }

    @Override
    public void setThrowable(Throwable t) {
        // Only the first outcome counts. Once the request has finished, later errors, including
        // cancel, are ignored, so isFailed keeps reporting the first result.
        if (!mFinished) {
            handleFinished(t);
        }
    }

    @Override
    public Throwable getThrowable() {
        return mThrowable;
    }

    @Override
    public void addListener(@NonNull Listener l) {
        // A listener added after the finish is called at once with the stored outcome and is never
        // kept.
        if (mFinished) {
            callListener(l);
        } else {
            mListeners.add(l);
        }
    }

    @Override
    public void removeListener(Listener l) {
        mListeners.remove(l);
    }

    @Override
    public Completable toCompletable() {
        return Completable.create(emitter -> {
            Listener l = new Listener() {
                @Override
                public void onProcessRequestFinished(ProcessRequest request) {
                    emitter.onComplete();
                }

                @Override
                public void onProcessRequestFailed(ProcessRequest request, Throwable e) {
                    // tryOnError is used so that an error arriving after disposal is not passed on
                    // as an undeliverable error.
                    emitter.tryOnError(e);
                }
            };
            addListener(l);
            // Disposing the Completable removes the listener, so a later finish no longer reaches
            // that emitter.
            emitter.setCancellable(() -> removeListener(l));
        });
    }

    @Override
    public void proceed() {
        if (!mFinished) {
            try {
                onProceed();
            } catch (Throwable t) {
                t.printStackTrace();
                setThrowable(t);
            }
        }
    }

    @Override
    public void notifyStateUpdateError(@NonNull Throwable e) {
        onStateUpdateError(e);
    }

    protected abstract void onProceed() throws Exception;

    protected void onStateUpdateError(@NonNull Throwable e) {
    }

    protected void onFinish() {
    }

    private void handleFinished(Throwable t) {
        mFinished = true;
        this.mThrowable = t;
        // onFinish runs before the listeners, so subclass cleanup is complete by the time they
        // hear the result.
        onFinish();
        // Iterates over a copy because a listener may add or remove listeners while it is being
        // called.
        for (Listener l : new HashSet<Listener>(mListeners)) {
            callListener(l);
        }
        mListeners.clear();
    }

    private void callListener(Listener l) {
        if (mThrowable != null) {
            l.onProcessRequestFailed(this, mThrowable);
        } else {
            l.onProcessRequestFinished(this);
        }
    }
}
