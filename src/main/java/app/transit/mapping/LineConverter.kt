/*
 * Converts routing line DTOs into message-model Line objects and tidies S-Bahn and U-Bahn labels.
 * toLine maps the routing type through TransportTypeMapper, then stores both the normalized label
 * and the raw label.
 */
package app.transit.mapping

import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import java.util.Locale

object LineConverter {

    fun toLine(lineDto: de.elnovel.mvgfahrinfo.muenchen.client.line.dto.Line): Line {
        val label = lineDto.label
        val transportType = TransportTypeMapper.fromRoutingType(lineDto.transportType)
        val product = transportType.product()
        return Line(
            product,
            normalizeLabel(label, transportType),
            label,
            "",
        )
    }

    /**
     * For S_BAHN and U_BAHN, this prepends transportType.product(), uppercased in the default
     * locale, to the notation. Every other type is returned unchanged.
     */
    fun withProductPrefix(lineNotation: String, transportType: TransportType): String {
        return when (transportType) {
            TransportType.S_BAHN, TransportType.U_BAHN -> transportType.product().uppercase(Locale.getDefault()) + lineNotation
            else -> lineNotation
        }
    }

    // For S-Bahn and U-Bahn lines a leading non-digit character before the line number is dropped.
    fun normalizeLabel(lineLabeling: String?, transportType: TransportType): String {
        val label = lineLabeling ?: ""
        return when (transportType) {
            TransportType.S_BAHN, TransportType.U_BAHN -> when {
                // For example, "S8" becomes "8", while "SX" is kept because its second character
                // is not a digit.
                label.length > 1 && !label[0].isDigit() && label[1].isDigit() -> label.substring(1)
                // A lone non-digit label becomes an empty string. Null input has already been
                // turned into "" above.
                label.length == 1 && !label[0].isDigit() -> ""
                else -> label
            }
            else -> label
        }
    }
}
