/*
 * Keeps tariff notes for each transport type, line and language, and finds the note for one line.
 * LineTariffInformationFutureTask, run as a Callable, reads the server configuration properties
 * under PROPERTY_PREFIX. It turns each usable key/value pair into a TariffInformation and stores
 * the list, plus a ticket stripe count, through PreferencesRepository. LineTariffInformation reads
 * that stored list only once, in its constructor, so an instance built before the task commits
 * keeps the older list.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.lines.util

import android.app.Activity
import android.content.Context
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.ServerConfig
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LanguageOptions
import java.util.ArrayList
import java.util.Locale
import java.util.Properties
import java.util.concurrent.Callable
import timber.log.Timber

class LineTariffInformation(context: Context) {
    /**
     * Filled once at construction from preferences. Nothing in this class reloads it.
     */
    var tariffs: List<TariffInformation>

    init {
        tariffs =
            PreferencesRepository.getLineTariffInformations(context)
    }

    private fun getLanguageShort(language: LanguageOptions.SupportedLanguages): String {
        val result: String
        result = when (language) {
            LanguageOptions.SupportedLanguages.BAVARIAN -> ""
            LanguageOptions.SupportedLanguages.ENGLISH -> ""
            else -> ""
        }
        return result
    }

    /**
     * Returns the first entry in list order that matches, or null when none does. The language is
     * first reduced to a short code by getLanguageShort.
     */
    fun getTariffInfoForLine(
        transportType: TransportType,
        lineNotation: String,
        language: LanguageOptions.SupportedLanguages
    ): TariffInformation? {
        val languageShort = getLanguageShort(language)
        for (tariff in tariffs) {
            if (tariff.matches(transportType, lineNotation, languageShort)) {
                return tariff
            }
        }
        return null
    }

    data class TariffInformation(
        val transportType: TransportType,
        val lineNotation: String,
        val language: String,
        val text: String,
        val link: String?
    ) {
        fun matches(
            transportType: TransportType,
            lineNotation: String,
            language: String
        ): Boolean {
            // Line notations compare case-insensitively in the default locale. Transport type and
            // language must be exactly equal.
            return this.transportType == transportType
                    && this.lineNotation.lowercase(Locale.getDefault()) == lineNotation.lowercase(Locale.getDefault())
                    && this.language == language
        }
    }

    class LineTariffInformationFutureTask(private val activity: Activity) : Callable<Boolean> {

        @Throws(Exception::class)
        override fun call(): Boolean {
            val serverConfig = ServerConfig.getInstance(
                PreferencesRepository.isUseTestValues(
                    activity
                )
            )
            // A missing configuration is thrown to the caller. A configuration that was never
            // loaded returns false before anything is written.
            if(serverConfig == null){
                throw NullPointerException()
            }
            if (serverConfig.lastLoaded() == null) {
                return false
            }

            // Get tariff information
            val tariffInfos: List<TariffInformation> =
                convert(
                    serverConfig.getPropertiesStartingWith(
                        PROPERTY_PREFIX
                    )
                )
            // The list is stored even when it is empty, because every property that fails to
            // convert is simply left out.
            PreferencesRepository.commitLineTariffInformations(
                activity,
                tariffInfos
            )

            // Get number of stripes
            val strippeCountString = serverConfig.get(ServerConfig.Keys.TICKET_STRIPE_COUNT)
            if (strippeCountString != null) {
                // toInt throws NumberFormatException, a subclass of IllegalArgumentException. A
                // malformed count is therefore logged and skipped, and the call still returns
                // true.
                try {
                    val strippeCount = strippeCountString.toInt()
                    PreferencesRepository.commitStripeTicketNumberOfStripes(
                        activity,
                        strippeCount
                    )
                } catch (e: IllegalArgumentException) {
                    Timber.e(e, "Cannot parse number of stripes")
                }
            }
            return true
        }
    }

    companion object {
        val PROPERTY_PREFIX = "line.tariff.information."
        private const val PROPERTY_NR_OF_STRIPES = "ticket.stripe.count"

        /**
         * Properties is a Hashtable, so iteration order is not defined. The result order, and
         * which duplicate getTariffInfoForLine picks, is therefore not fixed.
         */
        private fun convert(properties: Properties): List<TariffInformation> {
            val result = ArrayList<TariffInformation>()
            for ((key, value1) in properties.entries) {
                val value = convert(key.toString(), value1.toString())
                if (value != null) {
                    result.add(value)
                }
            }
            return result
        }

        private fun convert(key: String, value: String): TariffInformation? {
            // Key parts: [3] transport type, [4] line notation, [5] language
            val keys = key.toString().split(*charArrayOf()).toTypedArray()
            // Keys with fewer than six parts are dropped. Parts 3, 4 and 5 give the transport
            // type, line notation and language.
            if (keys.size < 6) {
                return null
            }
            val transportTypeString = keys[3]
            val transportType: TransportType?
            transportType = try {
                // The upper-cased part must equal an enum constant name exactly; otherwise the
                // entry is logged and dropped.
                TransportType.valueOf(transportTypeString.uppercase(Locale.getDefault()))
            } catch (e: IllegalArgumentException) {
                Timber.e(e, "Cannot find tariff information transport type")
                return null
            }
            val lineNotation = keys[4]
            val language = keys[5]
            var link: String? = null

            // The value is either the text alone or the text followed by a link
            val value1 = value.split(*charArrayOf()).toTypedArray()
            val text: String
            // With two or more parts, part 0 is the text and part 1 the link, so a three-part
            // value loses its last part. A single part keeps the whole value as text, with no
            // link.
            if (value1.size > 1) {
                text = value1[0]
                link = value1[1]
            } else {
                text = value
            }
            return TariffInformation(
                transportType, lineNotation, language, text, link
            )
        }
    }
}
