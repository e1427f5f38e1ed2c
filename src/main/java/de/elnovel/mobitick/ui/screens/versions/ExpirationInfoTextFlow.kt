/*
 * Maps each upstream expiration result to a formatted date string, or to an empty string when the
 * result failed or held no date.
 */
package de.elnovel.mobitick.ui.screens.versions

import de.elnovel.mobitick.common.format
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import java.util.Date

internal class ExpirationInfoTextFlow(private val upstream: Flow<Result<Date?>>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect { infoResult ->
            val moticsExpirationDate = infoResult.getOrNull()

            // A failed Result and a null date both end up here as the empty string, so nothing
            // downstream sees the exception.
            collector.emit(
                moticsExpirationDate?.let { expirationDate ->
                    expirationDate.format("dd.MM.yyyy HH:mm")
                } ?: ""
            )
        }
    }
}
