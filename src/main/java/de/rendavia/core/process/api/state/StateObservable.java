/*
 * Lets listeners subscribe to process changes. The wildcard bound also accepts a listener written
 * for any supertype of the process type.
 */
package de.rendavia.core.process.api.state;

import androidx.annotation.NonNull;

public interface StateObservable<ProcessT extends ProcessState> {

    void addStateListener(@NonNull Listener<? super ProcessT> listener);

    void removeStateListener(@NonNull Listener<? super ProcessT> listener);

    interface Listener<ProcessT> {
        void onProcessStateChanged(@NonNull ProcessT process);
    }
}
