/*
 * Produces an RxJava Single that yields one state value for a given process.
 */
package de.rendavia.core.process.api.state;

import androidx.annotation.NonNull;

import io.reactivex.Single;

public interface ProcessUpdateFactory<StateT> {

    @NonNull
    Single<StateT> createUpdateSingle(@NonNull TypedProcessState<StateT> process);
}
