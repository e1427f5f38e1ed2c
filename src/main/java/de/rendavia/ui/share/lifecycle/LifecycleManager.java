/*
 * Forwards lifecycle callbacks to registered Lifecycle users, firing only the transitions between
 * the last published state and a requested one. Users are registered first, then init() replays
 * the state recorded so far; later publishLifecycle calls raise or lower the state, going up
 * through create, start and resume and down through pause, stop and destroy. A Bundle given to
 * setSavedState is handed to onCreate and then to onRestoreState once. reset() drops all users so
 * new ones can be registered before another init().
 */
package de.rendavia.ui.share.lifecycle;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class LifecycleManager {

    /**
     * The states are ordered integers compared with < and >= in publishLifecycle, so destroyed <
     * created < started < resumed must hold.
     */
    public static final int LIFE_DESTROYED = 0;
    public static final int LIFE_CREATED = 1;
    public static final int LIFE_STARTED = 2;
    public static final int LIFE_RESUMED = 3;

    private final List<Lifecycle> mUsers;
    private boolean mInitialized;
    private Bundle mState;

    private int mPublishedState;
    private int mCurrentState;

    public LifecycleManager() {
        mUsers = new ArrayList<>();
        mCurrentState = LIFE_DESTROYED;
        mPublishedState = LIFE_DESTROYED;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void register(final Lifecycle lifecycle) {
        // Users can only be added before init(); after it, reset() must be called first.
        if (mInitialized) {
            throw new IllegalStateException("already initialized");
        }
        mUsers.add(lifecycle);
    }

    public void init() {
        if (mInitialized) {
            throw new IllegalStateException("already initialized");
        }

        mInitialized = true;
        // Starting from destroyed replays every step up to the recorded state, so a current state
        // of LIFE_RESUMED yields onCreate, onRestoreState if a saved state is pending, onStart and
        // onResume.
        mPublishedState = LIFE_DESTROYED;
        publishLifecycle(mCurrentState);
    }

    /**
     * The current state is kept, so a following init() brings newly registered users up to it.
     */
    public void reset() {
        mUsers.clear();
        mInitialized = false;
    }

    private void performCreate(final Bundle state) {
        for (final Lifecycle lifecycle : mUsers) {
            lifecycle.onCreate(state);
        }
    }

    private void performRestore(final Bundle state) {
        for (final Lifecycle lifecycle : mUsers) {
            lifecycle.onRestoreState(state);
        }
    }

    private void performStart() {
        for (final Lifecycle lifecycle : mUsers) {
            lifecycle.onStart();
        }
    }

    private void performResume() {
        for (final Lifecycle lifecycle : mUsers) {
            lifecycle.onResume();
        }
    }

    private void performPause() {
        for (final Lifecycle lifecycle : mUsers) {
            lifecycle.onPause();
        }
    }

    private void performStop() {
        for (final Lifecycle lifecycle : mUsers) {
            lifecycle.onStop();
        }
    }

    private void performDestroy() {
        for (final Lifecycle lifecycle : mUsers) {
            lifecycle.onDestroy();
        }
    }

    public void setSavedState(final Bundle state) {
        mState = state;
    }

    public void saveState(final Bundle state) {
        // Before init() nothing is written to the bundle.
        if (!mInitialized) {
            return;
        }
        for (final Lifecycle lifecycle : mUsers) {
            lifecycle.onSaveState(state);
        }

    }

    /**
     * Publishes (triggers) the actual states calls <strong>in between</strong> the current state and the desired
     * (new) one.
     * 
     * When reaching the created state, {@link Lifecycle#onCreate(Bundle)} is called with the saved state, and a
     * pending saved state is passed to {@link Lifecycle#onRestoreState(Bundle)} once.
     * 
     * @param newState the state destination. thus, older published states are not fired, up to the previous published
     *            state
     */
    public void publishLifecycle(final int newState) {
        // The target is recorded even before init() so init() can publish it later.
        mCurrentState = newState;
        if (!mInitialized) {
            return;
        }
        // Upward steps run create, start, resume in that order and downward steps pause, stop,
        // destroy, so a jump from resumed to destroyed fires all three teardown callbacks.
        if (newState >= LIFE_CREATED && mPublishedState < LIFE_CREATED) {
            performCreate(mState);
        }
        // Runs whenever a saved state is pending and the target is at least created, even if
        // created was published earlier, then clears it so it is delivered only once.
        if (newState >= LIFE_CREATED) {
            if (mState != null) {
                performRestore(mState);
                mState = null;
            }
        }
        if (newState >= LIFE_STARTED && mPublishedState < LIFE_STARTED) {
            performStart();
        }
        if (newState >= LIFE_RESUMED && mPublishedState < LIFE_RESUMED) {
            performResume();
        }
        if (newState < LIFE_RESUMED && mPublishedState >= LIFE_RESUMED) {
            performPause();
        }
        if (newState < LIFE_STARTED && mPublishedState >= LIFE_STARTED) {
            performStop();
        }
        if (newState < LIFE_CREATED && mPublishedState >= LIFE_CREATED) {
            performDestroy();
        }
        mPublishedState = newState;
    }

}
