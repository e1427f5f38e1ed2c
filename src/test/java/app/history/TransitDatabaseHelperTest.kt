/*
 * Checks what TransitDatabaseHelper.onUpgrade keeps. fill writes one station history entry, one
 * lines row and the incidents update time; after an upgrade is called directly on the writable
 * database, count reads the table sizes. An upgrade from 10 keeps the history and resets lines,
 * messages and the incidents time. An upgrade from 8 rebuilds every table empty.
 */
package app.history

import android.content.ContentValues
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.LocationHistoryItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class TransitDatabaseHelperTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    init {
        // The helper and the history store live as long as the process, which Robolectric keeps
        // across tests: start them on this test's application.
        TransitDatabaseHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        ServiceLocator2::class.java.getDeclaredField("historyRepository").apply { isAccessible = true }.set(ServiceLocator2, null)
    }

    /**
     * Declared after the init block, so the helper is created only once the singletons are reset.
     */
    private val helper = TransitDatabaseHelper.getInstance(context)

    /**
     * count fails on a table that does not exist.
     */
    private fun count(table: String): Long =
        helper.readableDatabase.compileStatement("select count(*) from $table").simpleQueryForLong()

    private fun fill() {
        ServiceLocator2.setApplicationContext(context)
        ServiceLocator2.getHistory().insert(LocationHistoryItem(Location("u1", "Ostbahnhof").apply {
            locationType = Location.LocationType.STATION
        }))
        helper.writableDatabase.insert("lines", null, ContentValues().apply {
            put("line_product", "u"); put("line_labeling", "U6"); put("line_network", "swm")
        })
        AppPreferences.setIncidentsLastUpdateTime(context, Date())
    }

    @Test
    fun upgradeFromTenKeepsTheHistoryAndRebuildsLinesAndMessages() {
        fill()
        val historyRows = count("history_locations")
        // Called directly with versions 10 and 11; the database stays open throughout.
        helper.onUpgrade(helper.writableDatabase, 10, 11)
        assertEquals(historyRows, count("history_locations"))
        assertEquals(0L, count("lines"))
        assertEquals(0L, count("messages"))
        assertNull(AppPreferences.getIncidentsLastUpdateTime(context))
    }

    @Test
    fun upgradeFromOlderVersionsStartsOver() {
        fill()
        helper.onUpgrade(helper.writableDatabase, 8, 11)
        assertEquals(0L, count("history_locations"))
        assertEquals(0L, count("lines"))
        // Every table is there again.
        assertEquals(0L, count("alarms") + count("read_items") + count("media_assets") + count("parcelable_cache"))
    }
}
