/*
 * Builds an active process state from a required process id and an optional method, internal
 * method and state machine id.
 */
package de.rendavia.core.process.api.state;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ProcessStateFactory<StateT> {

    ActiveProcessState<StateT> create(@NonNull String processId, @Nullable String method, @Nullable String internalMethod, @Nullable String stateMachineId);
}
