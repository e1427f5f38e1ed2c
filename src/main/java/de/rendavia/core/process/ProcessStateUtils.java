/*
 * Static helpers that test whether a process state contains at least one of several state names;
 * the ProcessState overload reads the state list and delegates to the collection overload.
 */
package de.rendavia.core.process;

import de.rendavia.core.process.api.state.ProcessState;

import java.util.Collection;

public class ProcessStateUtils {

    private ProcessStateUtils() {
        // private constructor
    }

    public static boolean hasAnyState(ProcessState processState, String... states) {
        Collection<String> processStates = processState.getStateList();
        return hasAnyState(processStates, states);
    }

    /**
     * Returns false when no states are given; a null processStates is dereferenced only when at
     * least one state is checked.
     */
    public static boolean hasAnyState(Collection<String> processStates, String... states) {
        for (String state : states) {
            if (processStates.contains(state)) {
                return true;
            }
        }
        return false;
    }
}
