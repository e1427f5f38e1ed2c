/*
 * Converts line DTOs into Line models and switches between a line's labeling and its notation. For
 * S-Bahn and U-Bahn, the notation drops a single leading letter from the labeling, and the
 * labeling puts the uppercased product string back in front. Other transport types keep the same
 * string both ways.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.converter

import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import de.elnovel.mvgfahrplan.webservices.dto.LineDto

import java.util.Locale

object LineConverter {
    /**
     * The transport type is resolved first because both the product and the notation depend on it.
     * A null product() throws at the !! assertion.
     */
    fun convert(lineDto: LineDto): Line {
        val lineNumber = lineDto.lineNumber
        val transportType = TransportationTypeConverter.convert(lineDto.product)
        val product = transportType.product()
        val lineNotation = getLineNotation(lineNumber, transportType)
        return Line(product!!, lineNotation, lineNumber)
    }

    fun getLineNotation(lineLabeling: String?, transportType: TransportType): String {
        // A null labeling is treated as an empty string, so the result is never null.
        val label = lineLabeling ?: ""
        if (transportType == TransportType.S_BAHN || transportType == TransportType.U_BAHN) {
            // Strips one non-digit prefix only when a digit follows it. For S-Bahn, "S8" becomes
            // "8", while "123" and "SEV" are returned unchanged.
            if (label.length > 1 && !label[0].isDigit() && label[1].isDigit()) {
                return label.substring(1)
            }
            // A lone letter such as "U" has no number, so it becomes an empty notation.
            if (label.length == 1 && !label[0].isDigit()) {
                return ""
            }
        }
        return label
    }

    fun getLineLabeling(lineNotation: String, transportType: TransportType): String {
        // This is the reverse of getLineNotation, e.g. "8" becomes the uppercased product() string
        // followed by "8". A null product() throws.
        return if (transportType == TransportType.S_BAHN || transportType == TransportType.U_BAHN) {
            transportType.product()!!.uppercase(Locale.getDefault()) + lineNotation
        } else lineNotation
    }
}
