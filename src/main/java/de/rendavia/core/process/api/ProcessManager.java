/*
 * Contract for creating and looking up processes by method and optional process ID, with typed
 * variants that cast the result to a requested subtype.
 */
package de.rendavia.core.process.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.rendavia.core.exception.NotFoundException;

public interface ProcessManager<ProcessT> {

    ProcessT createNewProcess(@NonNull String method);

    <T extends ProcessT> T createNewProcess(@NonNull String method, @NonNull Class<T> type);

    /**
     * In ProcessManagerImpl a null processId reuses a process without an ID, or a fresh one, or
     * else creates a fresh process.
     */
    ProcessT getProcess(@NonNull String method, @Nullable String processId);

    <T extends ProcessT> T getProcess(
            @NonNull String method,
            @Nullable String processId,
            @NonNull Class<T> type) throws NotFoundException, ClassCastException;

    /**
     * In ProcessManagerImpl this is true only for a non-null method with a registered binding.
     */
    boolean isValidMethod(String method);
}
