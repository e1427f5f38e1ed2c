/*
 * Joins several roles in one process state: it builds requests, takes watcher updates as a
 * listener, reports changes to state listeners and exposes typed state. StatefulProcessRequest
 * adds its token here while it needs updates and removes it when it stops.
 */
package de.rendavia.core.process.api.state;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import de.rendavia.core.process.api.request.ActiveProcessRequest;

public interface ActiveProcessState<StateT> extends ProcessRequestFactory,
        ProcessStateWatcher.ProcessStateListener<StateT>,
        StateObservable<TypedProcessState<StateT>>,
        TypedProcessState<StateT> {

    void addStateUpdateToken(Object token);

    void cancel();

    void failRequest(@NonNull Throwable e);

    @MainThread
    void initProcessId(@NonNull String processId);

    void removeStateUpdateToken(Object token);

    void runRequest(@NonNull ActiveProcessRequest activeProcessRequest);

    @MainThread
    void updateState(@NonNull StateT state);
}
