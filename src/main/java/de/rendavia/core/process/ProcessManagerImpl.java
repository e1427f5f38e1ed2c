/*
 * Creates, caches and looks up processes by method name and process ID, using factory bindings
 * keyed by local method. createNewProcess always builds a fresh process, while getProcess first
 * reuses a cached one through getCreatedProcess, then creates one started under the given ID, or a
 * fresh one when the ID is null. Every created process goes into mAllProcesses and its method's
 * list, but only processes with a known ID are indexed in mIdProcesses. After each factory call
 * the result's method, and ID where given, are compared with the request, and a mismatch throws
 * IllegalStateException before anything is cached.
 */
package de.rendavia.core.process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import de.rendavia.common.SafeUtils;
import de.rendavia.core.exception.NotFoundException;
import de.rendavia.core.process.api.Process;
import de.rendavia.core.process.api.ProcessManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import de.rendavia.core.di.scope.ApplicationScope;

@ApplicationScope
public class ProcessManagerImpl<ProcessT extends Process> implements ProcessManager<ProcessT> {

    /**
     * Every process this manager has created, in creation order; nothing is ever removed.
     */
    private final List<ProcessT> mAllProcesses = new ArrayList<>();
    /**
     * Created processes grouped by their internal method; lists only grow.
     */
    private final Map<String, List<ProcessT>> mMethodProcesses = new HashMap<>();
    /**
     * Processes indexed by process ID, filled when a process is created with an ID or when a
     * method scan finds one that has gained an ID.
     */
    private final Map<String, ProcessT> mIdProcesses = new HashMap<>();
    /**
     * Bindings built by ProcessBindingKt.getByLocalMethod from the injected set; its key set
     * decides which methods are valid.
     */
    private final Map<String, ProcessBinding<ProcessT>> mProcessBindings;

    @Inject
    ProcessManagerImpl(Set<ProcessBinding<ProcessT>> processFactories) {
        mProcessBindings = ProcessBindingKt.getByLocalMethod(processFactories);
    }

    @Override
    public ProcessT createNewProcess(@NonNull String method) {
        // Unknown methods fail here, before any factory call.
        if (!mProcessBindings.containsKey(method)) {
            throw new IllegalArgumentException("Unknown method: " + method);
        }

        return createFreshProcess(method);
    }

    @Override
    public <T extends ProcessT> T createNewProcess(@NonNull String method, @NonNull Class<T> type) {
        // Class.cast throws ClassCastException if the created process is not of the requested
        // type.
        return type.cast(createNewProcess(method));
    }

    @Override
    public ProcessT getProcess(@NonNull String method, @Nullable String id) {
        if (!mProcessBindings.containsKey(method)) {
            throw new IllegalArgumentException("Unknown method: " + method);
        }

        // Lookup order: an existing process by ID or by method, then a started process for a
        // non-null ID, then a fresh one. Example: getProcess("A", null) twice returns the same
        // cached process as long as its ID stays null or it reports fresh.
        ProcessT process = getCreatedProcess(method, id);
        if (process != null) {
            return process;
        }

        if (id != null) {
            return createStartedProcess(method, id);
        }

        return createFreshProcess(method);
    }

    @Override
    public <T extends ProcessT> T getProcess(
            @NonNull String method,
            @Nullable String id,
            @NonNull Class<T> type) {
        ProcessT process = getProcess(method, id);
        // NotFoundException covers a null result from the untyped lookup.
        if (process == null) {
            throw new NotFoundException();
        }

        return type.cast(process);
    }

    @Override
    public boolean isValidMethod(String method) {
        // Null is rejected explicitly, since HashMap would otherwise accept a null key lookup.
        return method != null && mProcessBindings.containsKey(method);
    }

    @VisibleForTesting
    List<ProcessT> getMethodProcesses() {
        // Returns the live internal list of every created process.
        return mAllProcesses;
    }

    @Nullable
    private ProcessT createStartedProcess(String method, String id) {
        ProcessBinding<ProcessT> binding = mProcessBindings.get(method);
        if (binding == null) {
            return null;
        }

        ProcessT process = binding.getProcessFactory().create(method, id);

        String internalMethod = process.getInternalMethod();
        // A mismatch would index the process under the wrong keys, so it throws instead.
        if (!method.equals(internalMethod)) {
            throw new IllegalStateException("Process has invalid method: '" + internalMethod + "'"
                    + " expected: '" + method + "'");
        }

        String processId = process.getProcessId();
        if (!id.equals(processId)) {
            throw new IllegalStateException("Process has invalid process ID: '" + processId + "'"
                    + " expected: '" + id + "'");
        }

        // Registration runs only after both checks pass, so a rejected process is never cached.
        addMethodProcess(process);
        addMethodIdProcess(id, process);
        mAllProcesses.add(process);

        return process;
    }

    @Nullable
    private ProcessT getCreatedProcess(String method, @Nullable String id) {
        if (id != null) {
            ProcessT process = mIdProcesses.get(id);
            if (process != null) {
                String internalMethod = process.getInternalMethod();
                // An ID registered under a different method is treated as a caller error, hence
                // IllegalArgumentException rather than a state error.
                if (!method.equals(internalMethod)) {
                    throw new IllegalArgumentException(
                            "Specified invalid method for existing process: '"
                                    + method + "'"
                                    + " expected: '" + internalMethod + "'"
                    );
                }

                String processId = process.getProcessId();
                if (!id.equals(processId)) {
                    throw new IllegalStateException("Process has invalid process ID: '"
                            + processId + "'"
                            + " expected: '" + id + "'");
                }

                return process;
            }
        }

        for (ProcessT process : SafeUtils.safe(mMethodProcesses.get(method))) {
            // With no ID, a process qualifies if it has no ID yet or reports fresh; with an ID,
            // only an exact match qualifies, which finds processes whose ID was set after creation
            // and not yet indexed.
            boolean canUseProcess = id == null ? process.getProcessId() == null || process.isFresh()
                    : id.equals(process.getProcessId());

            if (canUseProcess) {
                String processId = process.getProcessId();
                // Indexing the match by its current ID lets later lookups hit mIdProcesses
                // directly.
                if (processId != null) {
                    addMethodIdProcess(processId, process);
                }
                return process;
            }
        }

        return null;
    }

    /**
     * Creates a process with a null ID and adds it to the method list and full list but not to the
     * ID index; the binding is not null-checked, so callers must validate the method first.
     */
    private ProcessT createFreshProcess(@NonNull String method) {
        ProcessBinding<ProcessT> binding = mProcessBindings.get(method);
        ProcessT process = binding.getProcessFactory().create(method, null);

        String internalMethod = process.getInternalMethod();
        if (!method.equals(internalMethod)) {
            throw new IllegalStateException("Process has invalid method: '" + internalMethod + "'"
                    + " expected: '" + method + "'");
        }

        addMethodProcess(process);
        mAllProcesses.add(process);

        return process;
    }

    private void addMethodIdProcess(String id, ProcessT process) {
        mIdProcesses.put(id, process);
    }

    /**
     * Groups a process under its own internal method, creating the list on first use; callers have
     * already checked that this equals the requested method.
     */
    private void addMethodProcess(ProcessT process) {
        String method = process.getInternalMethod();

        List<ProcessT> processList = mMethodProcesses.get(method);

        if (processList == null) {
            processList = new ArrayList<>();
            mMethodProcesses.put(method, processList);
        }

        processList.add(process);
    }
}
