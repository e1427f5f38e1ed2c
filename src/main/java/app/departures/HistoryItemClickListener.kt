/*
 * Receives the tapped history entry; HistoryAdapter's row click listeners call it.
 */
package app.departures

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.HistoryItem

interface HistoryItemClickListener {
    fun onItemClick(historyItem: HistoryItem?)
}
