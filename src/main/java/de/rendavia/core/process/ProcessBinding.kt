/*
 * Bindings map a local method name to an optional state machine id and a process factory. The
 * extension properties index a binding list by either key.
 */
package de.rendavia.core.process

import de.rendavia.core.process.api.Process

/**
 * Creates a new Instance of [ProcessBinding].
 *
 */
data class ProcessBinding<ProcessT : Process> @JvmOverloads constructor(
    val localMethod: String,
    val statemachineId: String? = null,
    val processFactory: Process.Factory<out ProcessT>
)

/**
 * Bindings without a state machine id are left out. When keys repeat, the last binding wins.
 */
val <ProcessT : Process> Iterable<ProcessBinding<ProcessT>>.byStatemachineId: Map<String, ProcessBinding<ProcessT>>
    get() = filter { it.statemachineId != null }.associateBy { it.statemachineId!! }

/**
 * When local methods repeat, the later binding replaces the earlier one.
 */
val <ProcessT : Process> Iterable<ProcessBinding<ProcessT>>.byLocalMethod: Map<String, ProcessBinding<ProcessT>>
    get() = associateBy { it.localMethod }
