package de.rendavia.core.process.api.state;

import de.rendavia.core.process.api.request.ProcessRequest;

import java.util.Collection;

public interface ProcessState {

    String getInternalMethod();

    ProcessRequest getLastRequest();

    String getMethod();

    String getProcessId();

    /**
     * The order matters: StatefulProcessRequest acts on the first entry that has an action, so
     * earlier entries take priority.
     */
    Collection<String> getStateList();

    String getStateMachineId();

    /**
     * @return true if the initial request to the process API did not return any further information
     * then processId.
     * <p>
     * In this case the process state should parsed as soon as there is an update of the process
     * api.
     */
    boolean isFresh();
}
