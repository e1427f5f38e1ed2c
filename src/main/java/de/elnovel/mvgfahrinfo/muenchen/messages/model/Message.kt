package de.elnovel.mvgfahrinfo.muenchen.messages.model

import app.messages.MessageCategory
import java.io.File
import java.io.Serializable
import java.util.Date
import java.util.GregorianCalendar

class Message : Serializable {

    enum class MessageType {
        INCIDENT,
        SCHEDULE_CHANGE
    }

    lateinit var type: MessageType
    lateinit var title: String
    lateinit var description: String
        private set
    lateinit var publication: Date
    lateinit var validFrom: Date
        private set
    var stationIds: List<String>? = null
    lateinit var eventType: MessageCategory
    lateinit var id: String
        private set
    lateinit var links: List<Link>
    lateinit var lineProduct: String
    lateinit var lineNotation: String
    lateinit var lineLabeling: String
    lateinit var network: String

    // Set to UNSPECIFIED_VALID_TO_DATE if not specified.
    lateinit var validTo: Date
        private set
    lateinit var line: Line

    /**
     * Leaves every lateinit field unset; reading one, including through hashCode, throws until it
     * is assigned.
     */
    constructor() {}
    constructor(title: String, message: String, type: MessageType, publication: Date,
                from: Date?, to: Date?, links: List<Link>, stationGlobalIds: List<String>?, id: String,
                lineType: String, lineNotation: String, lineLabeling: String, lineCategory: MessageCategory,
                network: String) {
        this.title = title
        this.description = message
        this.type = type
        this.publication = publication
        this.validFrom = from ?: publication
        this.links = links
        this.stationIds = stationGlobalIds
        this.id = id
        this.lineProduct = lineType
        this.lineNotation = lineNotation
        this.lineLabeling = lineLabeling
        this.eventType = lineCategory
        if (to == null) {
            // A far-future date, so isStillValid stays true for messages without an end.
            this.validTo = UNSPECIFIED_VALID_TO_DATE
        } else {
            this.validTo = to
        }
        this.network = network
        this.line = Line(lineType, lineNotation, lineLabeling, network)
    }


    /**
     * Equality looks only at type and id; the other fields do not matter.
     */
    override fun equals(other: Any?) =
         other is Message && type == other.type && id == other.id


    /**
     * Like equals, looks only at type and id.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }


    val uniqueIdWithLine: String get() {
        // The same id under different lines gives different keys, e.g. id "42" with labeling "U6"
        // becomes "42/U6" where the separator is '/'.
        return id + File.separatorChar + lineLabeling
    }

    val isIncident: Boolean get() {
        return type == MessageType.INCIDENT
    }

    val isStillValid: Boolean get() {
        val now = Date().time
        // Strictly later than now: a message ending at this instant counts as expired.
        return validTo.time > now
    }

    fun shortenBody() {
        // The result is 104 characters; a second call keeps the same text, since its first 100
        // characters are unchanged.
        if (description.length > ABSTRACT_LENGTH) description = "${description.substring(0, ABSTRACT_LENGTH)} ..."
    }

    companion object {
        /**
         * GregorianCalendar months count from 0, so 1 is the second month.
         */
        val UNSPECIFIED_VALID_TO_DATE = GregorianCalendar(2050, 1, 1).time
        private const val ABSTRACT_LENGTH = 100
    }
}
