/*
 * requestProcessUpdates pairs a process with a listener that receives each new state or an update
 * error. removeProcessUpdates takes only the process, not the listener.
 */
package de.rendavia.core.process.api.state;

import androidx.annotation.NonNull;

public interface ProcessStateWatcher<StateT> {

    void removeProcessUpdates(@NonNull TypedProcessState<StateT> process);

    void requestProcessUpdates(@NonNull TypedProcessState<StateT> process,
                               @NonNull ProcessStateListener<StateT> listener);

    interface ProcessStateListener<StateT> {
        void onProcessStateUpdate(@NonNull StateT state);

        void onProcessStateUpdateError(@NonNull Throwable e);
    }
}
