/*
 * Reads the process id, method, state list and state machine id out of a raw state object, each
 * declared non-null.
 */
package de.rendavia.core.process.api.state;

import androidx.annotation.NonNull;

import java.util.Collection;

public interface StateDataAccessor<StateT> {

    @NonNull
    String getMethod(@NonNull StateT state);

    @NonNull
    String getProcessId(@NonNull StateT state);

    @NonNull
    Collection<String> getStateList(@NonNull StateT state);

    @NonNull
    String getStateMachineId(@NonNull StateT state);
}
