/*
 * Collects state actions, cleanup actions, a fallback and a timeout for a StatefulProcessRequest.
 * build hands its maps to the request without copying them. The next map change then copies them
 * first, so one builder can build several requests without changing the ones already built. The
 * fallback and timeout are plain values that the request copies when it is constructed.
 */
package de.rendavia.core.process.request;

import static de.rendavia.core.process.request.StatefulProcessRequest.ACTION_NOOP;

import androidx.annotation.NonNull;

import de.rendavia.common.time.TimeSource;
import de.rendavia.core.process.api.state.ActiveProcessState;
import de.rendavia.core.process.request.StatefulProcessRequest.CleanupAction;
import de.rendavia.core.process.request.StatefulProcessRequest.StateAction;

import java.util.HashMap;
import java.util.Map;

public class StatefulProcessRequestBuilder {

    final ActiveProcessState<?> mState;
    final TimeSource mTimeSource;

    Map<String, StatefulProcessRequest.StateAction> mActions =
            new HashMap<String, StatefulProcessRequest.StateAction>();
    /**
     * By default an unknown state fails the request, and the timeout is DEFAULT_TIMEOUT.
     */
    StatefulProcessRequest.StateAction mFallback = StatefulProcessRequest.ACTION_DEFAULT_FALLBACK;
    Map<String, CleanupAction> mCleanupActions = new HashMap<>();
    long mTimeout = StatefulProcessRequest.DEFAULT_TIMEOUT;

    /**
     * True while a built request uses the builder's current maps.
     */
    private boolean mShared;

    public StatefulProcessRequestBuilder(@NonNull ActiveProcessState<?> state,
                                         @NonNull TimeSource timeSource) {
        mState = state;
        mTimeSource = timeSource;
    }

    public StatefulProcessRequestBuilder addAction(@NonNull String state,
                                                   @NonNull StateAction action) {
        unshare();
        // A second action for the same state replaces the first.
        mActions.put(state, action);
        return this;
    }

    public StatefulProcessRequestBuilder setCleanupAction(@NonNull String state, @NonNull CleanupAction action) {
        unshare();
        mCleanupActions.put(state, action);
        return this;
    }

    public StatefulProcessRequestBuilder addNoopAction(@NonNull String state) {
        unshare();
        mActions.put(state, ACTION_NOOP);
        return this;
    }

    public StatefulProcessRequestBuilder timeout(long timeout) {
        mTimeout = timeout;
        return this;
    }

    // copies the maps once they are shared with a built request
    private void unshare() {
        // Example: after build with two actions, addAction copies both maps first. The built
        // request keeps its two-entry map while the builder's map grows to three.
        if (mShared) {
            mActions = new HashMap<>(mActions);
            mCleanupActions = new HashMap<>(mCleanupActions);
            mShared = false;
        }
    }

    public StatefulProcessRequestBuilder setFallback(@NonNull StateAction action) {
        // No unshare is needed because the request copies the fallback value itself.
        mFallback = action;

        return this;
    }

    /**
     * Creates the request; the action maps are shared with it until the builder is modified again.
     *
     * @return the new request
     */
    public StatefulProcessRequest build() {
        // The request keeps these map references, so any later map change must copy them first.
        mShared = true;
        return new StatefulProcessRequest(this);
    }
}
