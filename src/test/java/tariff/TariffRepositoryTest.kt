/*
 * Checks, under Robolectric, how a TariffInformation turns a label|url part of its text into a
 * link and its HTML, and how TariffRepository picks a stored tariff by transport type, line and
 * language. The first test needs no storage. The second test stores two entries in AppPreferences
 * before it builds the repository on the same application context, then runs four lookups against
 * them.
 */
package tariff

import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LanguageOptions.SupportedLanguages
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tariff.TariffRepository.TariffInformation

@RunWith(RobolectricTestRunner::class)
class TariffRepositoryTest {

    @Test
    fun aLinkInTheTextBecomesTheLinkOfTheShownText() {
        val inBrackets = TariffInformation(TransportType.S_BAHN, "S1", "de", "Siehe [Tarif|https://example.org/t]")
        assertEquals("https://example.org/t", inBrackets.getLinkUrl())
        assertEquals("Siehe <a href='https://example.org/t'>Tarif</a>", inBrackets.toDisplayHtml())

        // Without brackets, the whole text is read as label|url, so the anchor is all that is
        // shown.
        val whole = TariffInformation(TransportType.BUS, "", "de", "Tarif|https://example.org/t")
        assertEquals("<a href='https://example.org/t'>Tarif</a>", whole.toDisplayHtml())
    }

    @Test
    fun findTariffTakesTheLineOrAnyLineOfTheTariffTypeInTheLanguage() {
        val context = RuntimeEnvironment.getApplication()
        // These two entries are the only ones the four lookups below can match.
        AppPreferences.setLineTariffInformations(
            context,
            listOf(
                TariffInformation(TransportType.BUS, "", "de", "Bus"),
                TariffInformation(TransportType.S_BAHN, "S1", "en", "S1 fare"),
            ),
        )
        val tariffs = TariffRepository(context)

        // An entry with an empty line stands for any line, and the night bus N40 gets the German
        // bus entry, so NACHTBUS is served by the BUS entry.
        assertEquals("Bus", tariffs.findTariff(TransportType.NACHTBUS, "N40", SupportedLanguages.GERMAN)?.text)
        // S-Bahn line "1" matches the stored line "S1".
        assertEquals("S1 fare", tariffs.findTariff(TransportType.S_BAHN, "1", SupportedLanguages.ENGLISH)?.text)
        assertNull(tariffs.findTariff(TransportType.S_BAHN, "2", SupportedLanguages.ENGLISH))
        // Bavarian finds neither entry: the S1 entry is only in English, and the German entry is
        // for buses.
        assertNull(tariffs.findTariff(TransportType.S_BAHN, "1", SupportedLanguages.BAVARIAN))
    }
}
