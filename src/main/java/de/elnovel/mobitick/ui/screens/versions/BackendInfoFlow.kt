/*
 * Turns each backend info record from the upstream flow into one four-line display string.
 */
package de.elnovel.mobitick.ui.screens.versions

import de.elnovel.mobitick.http.InfoDto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BackendInfoFlow(private val upstream: Flow<InfoDto>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect { infoDto ->
            with(infoDto) {
                // Fields are joined by newlines in a fixed order: environment, branch, commit,
                // build time.
                collector.emit("$environment\n$gitBranch\n$gitCommit\n$buildtime")
            }
        }
    }
}
