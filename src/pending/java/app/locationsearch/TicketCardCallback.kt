/*
 * When invoked with a card, appends ring-zone text to a caller-owned builder, writes the builder
 * into the fragment's count view, and may show an incident hint. If ring tickets are possible and
 * both ring bounds are set, it adds one zone or a from–to range and shows the hint only when the
 * card's zones are valid. Otherwise it shows the hint with false and appends an unavailability
 * line. The connection is read through the fragment on every access.
 */
package app.locationsearch

import android.view.View
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.IsarCard

internal class TicketCardCallback(
        private val fragment: TripDetailsFragment,
        private val isPossiblyRing: Boolean,
        private val stringBuilder: StringBuilder,
        private val rootView: View
) : (IsarCard) -> Unit {

    override fun invoke(card: IsarCard) {
        val validForCard = fragment.isCardZoneValidFor(card)

        // Replaces null ticket IDs on the fragment's connection with an empty list, changing the
        // shared connection object.
        if (fragment.connection!!.efaTicketIDs == null) fragment.connection!!.efaTicketIDs = listOf()
        if (isPossiblyRing) {
            if (fragment.connection!!.ringFrom != null && fragment.connection!!.ringTo != null) {
                stringBuilder.append('\n')
                // Equal bounds produce a single-zone line; different bounds produce a range line.
                if (fragment.connection!!.ringFrom == fragment.connection!!.ringTo) {
                    stringBuilder.append(fragment.getString(R.string.ringZone, IsarCard.getZoneString(fragment.connection!!.ringFrom)))
                } else {
                    stringBuilder.append(
                            fragment.getString(R.string.ringZones,
                                    IsarCard.getZoneString(fragment.connection!!.ringFrom),
                                    IsarCard.getZoneString(fragment.connection!!.ringTo)
                            )
                    )
                }

                if (validForCard) {
                    // Zonen sind gültig
                    fragment.showIncidentHintFor(
                            rootView,
                            fragment.isWithinCardZonesFor(fragment.connection!!, card))
                }
            }
        } else {
            // Ringtickets sind grundsätzlich nicht mehr möglich
            fragment.showIncidentHintFor(rootView, false)
            stringBuilder.append('\n').append(fragment.getString(R.string.ringTicketUnavailable))
        }
        // Runs on every path, even when nothing was appended because ring bounds were missing.
        fragment.countView!!.text = stringBuilder.toString()
    }

}
