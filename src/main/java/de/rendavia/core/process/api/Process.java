/*
 * Base process contract: a cancellable process state, plus a factory that builds processes for a
 * method and an optional process ID.
 */
package de.rendavia.core.process.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.rendavia.core.process.api.state.ProcessState;

public interface Process extends ProcessState {

    /**
     * Internal state names are this interface's fully qualified class name plus a suffix.
     */
    String STATE_INTERNAL_NEED_START = Process.class.getName() + ".NEED_START";
    String STATE_INTERNAL_NEED_STATE = Process.class.getName() + ".NEED_STATE";

    void cancel();

    interface Factory<ProcessT extends Process> {

        /**
         * ProcessManagerImpl passes null as processId for a fresh process and checks the result's
         * method and ID against these arguments.
         */
        @NonNull
        ProcessT create(@NonNull String method, @Nullable String processId);
    }
}
