/*
 * Creates ProcessStateImpl instances. For each state it resolves a watcher, a data accessor and a
 * request builder factory from providers, rejecting nulls with a NullPointerException that names
 * the argument index. Being @Reusable, one instance may be shared across injection sites.
 */
package de.rendavia.core.process.state;

import dagger.Reusable;

import de.rendavia.core.process.api.state.ProcessStateFactory;
import de.rendavia.core.process.api.state.ProcessStateWatcher;
import de.rendavia.core.process.api.state.StateDataAccessor;
import de.rendavia.core.process.request.StatefulProcessRequestBuilderFactory;

import javax.inject.Inject;
import javax.inject.Provider;

@Reusable
public class ProcessStateFactoryImpl<StateT> implements ProcessStateFactory<StateT> {
    private final Provider<ProcessStateWatcher<StateT>> mWatcherProvider;
    private final Provider<StateDataAccessor<StateT>> mAccessorProvider;
    private final Provider<StatefulProcessRequestBuilderFactory> mStatefulProcessRequestBuilderFactoryProvider;

    @Inject
    ProcessStateFactoryImpl(Provider<ProcessStateWatcher<StateT>> watcherProvider,
                            Provider<StateDataAccessor<StateT>> accessorProvider,
                            Provider<StatefulProcessRequestBuilderFactory> statefulProcessRequestBuilderFactoryProvider) {
        // Null providers fail here at construction. The values the providers supply are checked on
        // each create call.
        this.mWatcherProvider = checkNotNull(watcherProvider, 1);
        this.mAccessorProvider = checkNotNull(accessorProvider, 2);
        this.mStatefulProcessRequestBuilderFactoryProvider = checkNotNull(statefulProcessRequestBuilderFactoryProvider, 3);
    }

    @Override
    public ProcessStateImpl<StateT> create(String internalMethod, String method, String stateMachineId, String processId) {
        // Only processId may be null, meaning the process has not started. Index 4 is skipped for
        // it, so each index matches that argument's 1-based position in the ProcessStateImpl
        // constructor.
        return new ProcessStateImpl<>(checkNotNull(internalMethod, 1),
                checkNotNull(method, 2),
                checkNotNull(stateMachineId, 3),
                processId,
                checkNotNull(mWatcherProvider.get(), 5),
                checkNotNull(mAccessorProvider.get(), 6),
                checkNotNull(mStatefulProcessRequestBuilderFactoryProvider.get(), 7));
    }

    /**
     * Returns the argument unchanged so checks can wrap arguments inline, and index identifies the
     * argument in the message.
     */
    private static <T> T checkNotNull(T arg, int index) {
        if (arg == null) {
            throw new NullPointerException("@AutoFactory method argument is null but is not marked @Nullable. Argument index: "
                    + index);
        }
        return arg;
    }
}
