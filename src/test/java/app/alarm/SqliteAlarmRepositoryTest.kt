/*
 * Exercises the alarm store returned by ServiceLocator2.getSettings. Alarms are inserted and split
 * by event time into pending and expired. They are read back by id and deleted. delete reports
 * whether a row went away, and deleteAll returns the number of rows it removed.
 */
package app.alarm

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.history.ServiceLocator2
import de.elnovel.mvgfahrinfo.muenchen.common.modules.alarm.model.Alarm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SqliteAlarmRepositoryTest {

    /**
     * The event time is offset from now. 30 gives 1,800,000 ms ahead, so the alarm is pending, and
     * -30 puts it in the past. The L keeps the multiplication in Long.
     */
    private fun alarm(id: Int, minutesFromNow: Int) = Alarm().apply {
        this.id = id
        message = "U6 Richtung Garching"
        eventTime = Date(System.currentTimeMillis() + minutesFromNow * 60_000L)
    }

    @Test
    fun savesAlarmsAndSortsThemIntoPendingAndExpired() {
        // The context must be set before getSettings is called.
        ServiceLocator2.setApplicationContext(ApplicationProvider.getApplicationContext<Context>())
        val alarms = ServiceLocator2.getSettings()
        // Empties the store first, so counts don't depend on rows left from other tests.
        alarms.deleteAll()
        assertFalse(alarms.hasPendingAlarms())

        alarms.insert(alarm(1, 30))
        alarms.insert(alarm(2, -30))
        assertEquals(listOf(1), alarms.getPendingAlarms().map { it.id })
        assertEquals(listOf(2), alarms.getExpiredAlarms().map { it.id })
        assertEquals("U6 Richtung Garching", alarms.getAlarm(1)!!.message)

        assertTrue(alarms.delete(1))
        assertFalse(alarms.delete(1))
        assertNull(alarms.getAlarm(1))
        // Only alarm 2 is left, so deleteAll reports 1.
        assertEquals(1, alarms.deleteAll())
    }
}
