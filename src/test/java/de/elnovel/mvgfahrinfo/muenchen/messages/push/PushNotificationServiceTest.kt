/*
 * Hands PushNotificationService the intents that Firebase messaging delivers, then checks the
 * results. A NEW_TOKEN intent with a token extra should store the token and register it with the
 * backend together with the favourite lines. A c2dm RECEIVE intent with title, message and sound
 * extras should post a notification that opens MessagesActivity.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.api.TransitServerRule
import app.history.ServiceLocator2
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.messages.MessagesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Firebase hands the service a new token and data messages, with the intents the platform sends. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationServiceTest {
    @get:Rule val backend = TransitServerRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The service is only created, never started; each test calls handleIntent on it directly.
     */
    private val service = Robolectric.buildService(PushNotificationService::class.java).create().get()

    @Test
    fun newTokenIsRegisteredWithTheFavouriteLines() {
        val favorites = AppPreferences.getLineFavorites(context).apply { setFavorite("U6", true) }
        AppPreferences.setLineFavorites(context, favorites)
        // Push is switched on and U6 marked as a favourite before the token arrives, and the
        // registration checked below must then name U6.
        ServiceLocator2.getPushMessages().save(ServiceLocator2.getPushMessages().get().apply { pushActive = true })

        service.handleIntent(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-1"))

        assertEquals("token-1", ServiceLocator2.getPushMessages().get().token)
        // registrations() maps each token to the request body sent for it; !! fails the test if
        // nothing was registered under token-1.
        val registration = backend.server.registrations()["token-1"]!!
        assertTrue(registration, registration.contains("\"name\":\"U6\""))
    }

    @Test
    fun dataMessageShowsANotificationThatOpensTheMessages() {
        service.handleIntent(
            Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", "U6").putExtra("message", "Signalstörung").putExtra("sound", "false")
        )
        // Idling the main looper lets any work that handleIntent posted run before the
        // notification is looked up.
        shadowOf(Looper.getMainLooper()).idle()

        val manager = context.getSystemService(NotificationManager::class.java)
        // single() fails unless exactly one notification was posted.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Signalstörung", shadowOf(notification).contentText)
        // savedIntent is the intent wrapped in the notification's PendingIntent, i.e. what a tap
        // would start.
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MessagesActivity::class.java.name, opens.component!!.className)
    }
}
