/*
 * Adds the typed, nullable raw state to the common ProcessState view.
 */
package de.rendavia.core.process.api.state;

import androidx.annotation.Nullable;

public interface TypedProcessState<StateT> extends ProcessState {

    @Nullable
    StateT getState();
}
