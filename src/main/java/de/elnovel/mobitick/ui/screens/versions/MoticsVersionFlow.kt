/*
 * Unwraps each upstream version result, so a failure emits an empty string instead of throwing
 * into the collector.
 */
package de.elnovel.mobitick.ui.screens.versions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MoticsVersionFlow(private val upstream: Flow<Result<String>>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect { infoResult -> collector.emit(infoResult.getOrDefault("")) }
    }
}
