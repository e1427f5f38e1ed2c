/*
 * Saves push settings through ServiceLocator2 and reads them back with a new
 * PushSettingsRepository on the same application context. The active flag, token and schedule list
 * must all survive the round trip.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.push.repository

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.history.ServiceLocator2
import de.elnovel.mvgfahrinfo.muenchen.messages.push.model.PushSchedule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushSettingsRepositoryTest {

    @Test
    fun savedPushSettingsAreReadWithTheirSchedules() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // ServiceLocator2 is given the application context before getPushMessages() is used.
        ServiceLocator2.setApplicationContext(context)
        val settings = ServiceLocator2.getPushMessages().get()
        settings.pushActive = true
        settings.token = "token-1"
        settings.schedules = mutableListOf(PushSchedule(420, 480, true, false, false, false, false, false, true))
        ServiceLocator2.getPushMessages().save(settings)

        val stored = PushSettingsRepository(context).get()
        assertTrue(stored.pushActive)
        assertEquals("token-1", stored.token)
        assertEquals(settings.schedules, stored.schedules)
    }
}
