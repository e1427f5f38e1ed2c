/*
 * Checks the formatting extensions under German resources: remaining validity in seconds written
 * out in its two largest units, and a day difference across a clock change.
 */
package de.elnovel.mobitick.common

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "de")
class FormatExtensionTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun remainingValidityNamesItsUnitsFromTheResources() {
        // 183600 s is 2 × 86400 + 3 × 3600, so two days and three hours, with no minutes left
        // over.
        assertEquals("2 Tage 3 Std.", 183600L.formatRemainingValidity(context))
        assertEquals("1 Std. 30 Min.", 5400L.formatRemainingValidity(context))
        assertEquals("1 Min. 30 Sek.", 90L.formatRemainingValidity(context))
        assertEquals("45 Sek.", 45L.formatRemainingValidity(context))
    }

    @Test
    fun remainingValidityBoundaries() {
        // Units that are zero are left out: 3600 s is one hour and no minutes, so only the hours
        // appear. Zero seconds gives an empty string.
        assertEquals("1 Std.", 3600L.formatRemainingValidity(context))
        // With includeSeconds false, the 30 remaining seconds of 90 s are dropped, leaving one
        // minute.
        assertEquals("1 Min.", 90L.formatRemainingValidity(context, includeSeconds = false))
        assertEquals("", 0L.formatRemainingValidity(context))
    }

    @Test
    fun daysDiffCountsCalendarDaysAcrossTheSpringSwitch() {
        val zone = TimeZone.getDefault()
        // The default zone is switched to Europe/Berlin so that the spring clock change falls
        // between the two parsed times; the finally block restores the previous zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"))
        try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.GERMAN)
            // Noon to noon spans only 47 elapsed hours here because one night is an hour short,
            // yet the expected difference is 2 calendar days.
            assertEquals(2L, format.parse("2026-03-28 12:00")!!.daysDiff(format.parse("2026-03-30 12:00")!!))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
