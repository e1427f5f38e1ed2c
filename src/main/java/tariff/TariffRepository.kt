/*
 * Holds line tariff texts and finds the one that applies to a line in the user's language.
 * TariffLoadTask fetches configuration properties, TariffFactory turns matching keys into
 * TariffInformation entries, and the list is saved in AppPreferences. A TariffRepository reads
 * that list once when constructed, so it only sees entries stored before it was created. Each
 * entry splits an embedded link out of its text on creation.
 */
package tariff

import android.app.Activity
import android.content.Context
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackgroundTasks
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LanguageOptions
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import java.util.Properties
import java.util.concurrent.Callable
import timber.log.Timber

/**
 * Provides the line tariff information stored in the preferences.
 */
class TariffRepository(context: Context) {

    private val tariffs: List<TariffInformation> =
        AppPreferences.getLineTariffInformations(context)

    data class TariffInformation(
        val transportType: TransportType,
        val lineLabeling: String,
        val language: String,
        var text: String,
        var link: String? = null,
    ) {
        init {
            extractLink()
        }

        // Rewrites text and link in place. With "See [site|u]", linkStart is 4, labelEnd 9 and
        // linkEnd 11, so link becomes "u" and text "See [site]". Without brackets, "Fares|u" gives
        // link "u" and text "Fares". No '|', or one at index 0, leaves both unchanged.
        private fun extractLink() {
            // A link passed to the constructor skips extraction and leaves text as given.
            if (link != null) return
            // extract a web address from the text
            var linkStart = text.indexOf('[')
            val labelEnd = text.indexOf('|', startIndex = linkStart)
            val linkEnd = text.indexOf(']', startIndex = labelEnd)
            if (linkStart >= 0 && linkStart < labelEnd && linkEnd > labelEnd) {
                link = text.substring(labelEnd + 1, linkEnd)
                text = text.substring(0, labelEnd) + text.substring(linkEnd)
            } else if (labelEnd > 0) {
                link = text.substring(labelEnd + 1)
                text = text.substring(0, labelEnd)
            }
        }

        fun getLinkUrl() = link

        /**
         * Returns an HTML representation for display purposes.
         */
        fun toDisplayHtml(): String {
            val label = link ?: return text
            val startHref = "<a href='$label'>"
            val linkStart = text.indexOf('[')
            val linkEnd = text.indexOf(']', linkStart)
            // With a bracket pair, "See [site]" and link u yield "See <a href='u'>site</a>"; every
            // bracket is replaced, not only the first pair. Otherwise the whole text is wrapped in
            // the anchor.
            return if (linkStart >= 0 && linkStart < linkEnd)
                text.replace("[", startHref).replace("]", "</a>")
            else
                "$startHref$text</a>"
        }

        /**
         * Utility method to compare object with given line tariff arguments.
         */
        fun matches(transportType: TransportType, labeling: String, language: String): Boolean =
            (this.transportType.lineTariffType == transportType.lineTariffType) &&
                (lineLabeling.isEmpty() || lineLabeling.equals(labeling, true)) &&
                (this.language == language)
    }

    /**
     * Any language other than Bavarian or English falls back to the code "de".
     */
    private fun languageCode(language: LanguageOptions.SupportedLanguages) =
        when (language) {
            LanguageOptions.SupportedLanguages.BAVARIAN -> "by"
            LanguageOptions.SupportedLanguages.ENGLISH -> "en"
            else -> "de"
        }


    fun findTariff(
        transportType: TransportType,
        lineNotation: String,
        language: LanguageOptions.SupportedLanguages,
    ): TariffInformation? {
        val lang = languageCode(language)
        val lineLabeling = Line.getLabeling(transportType, lineNotation)
        // An entry matches on equal lineTariffType, equal language code, and a labeling that is
        // empty or equal ignoring case. The first hit in stored order wins, so an empty-labeling
        // entry placed earlier covers every line of its type.
        return tariffs.find { it.matches(transportType, lineLabeling, lang) }
    }

    /** The code also calls a tariff information a ticket information. */
    typealias TicketInformation = TariffInformation

    /**
     * Utility object to create tariff information from a properties entry.
     */
    companion object TariffFactory {

        /**
         * Splits the key on dots. Index 3 is the transport type (matched ignoring case against
         * lineTariffType), 4 the line labeling and 5 the language. Keys with fewer than six parts
         * or an unknown type yield null; parts after the sixth are ignored.
         */
        private fun parseEntry(key: String, value: String): TariffInformation? {
            val parts = key.split('.')
            if (parts.size < 6) return null
            val transportType =
                parts[3].let { part -> TransportType.values().find { it.lineTariffType.equals(part, true) } }
                    ?: return null
            return TariffInformation(transportType, parts[4], parts[5], value)
        }

        private fun parseAll(properties: Properties): List<TariffInformation> {
            val buffer = mutableListOf<TariffInformation>()

            // Unparseable entries are dropped silently. The list follows the Properties iteration
            // order, which findTariff's first-match lookup then depends on.
            properties.entries.forEach { entry: Map.Entry<Any, Any> ->
                parseEntry(entry.key.toString(), entry.value.toString())?.apply {
                    buffer += this
                }
            }

            return buffer
        }

        fun fromInfoMessage(
            infoMessage: String?,
            label: String?,
            transportType: TransportType,
        ): TariffInformation? {
            if (infoMessage == null) return null
            // Always German; a null label becomes an empty labeling, which matches any line of
            // that type.
            return TariffInformation(transportType, label ?: "", "de", infoMessage)
        }
    }

    /**
     * Task loading and caching the tariff configuration data.
     */
    class TariffLoadTask(private val activity: Activity) : Callable<Boolean> {

        override fun call(): Boolean {
            val lineTariffInformation =
                BackgroundTasks.getInstance(AppPreferences.isTestValuesEnabled(activity))

            // Without configuration nothing is stored, and the earlier preferences stay as they
            // were.
            if (lineTariffInformation != null) {
                AppPreferences.setLineTariffInformations(
                    activity,
                    TariffFactory.parseAll(lineTariffInformation.getPropertiesStartingWith("line.tariff.information."))
                )
                val stripeCount = lineTariffInformation[BackgroundTasks.ConfigKey.TICKET_STRIPE_COUNT]
                if (stripeCount != null) {
                    // Runs after the tariff list is saved, so a failed conversion only loses the
                    // stripe count, which is logged and left unchanged.
                    try {
                        AppPreferences.setStripeTicketNrOfStripes(
                            activity,
                            stripeCount.toInt()
                        )
                    } catch (e: IllegalArgumentException) {
                        Timber.e(e, "Cannot parse number of stripes")
                    }
                }
            }

            return true
        }
    }
}
