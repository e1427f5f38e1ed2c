/*
 * Follows MessagesActivity's notifications menu item through its dialog into PushSettingsActivity.
 * There the test turns the push switch on and pauses the activity. It then waits for a backend
 * registration under the stored token and checks that the saved settings now have push active. The
 * controller is kept so the test can drive the lifecycle: pausing is what counts as leaving the
 * screen.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.push

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import androidx.appcompat.widget.SwitchCompat
import app.api.TransitServerRule
import app.history.ServiceLocator2
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.messages.MessagesActivity
import navigation.ScreenNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testhost.awaitUntil
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The push settings open from the messages screen's notifications item and are saved and registered on leaving. */
@RunWith(RobolectricTestRunner::class)
class PushSettingsActivityTest {
    @get:Rule val backend = TransitServerRule()

    @Test
    fun turningPushOnIsSavedAndRegistered() {
        // Push starts off with token-2 already stored, so the registration can be found under that
        // token afterwards.
        ServiceLocator2.getPushMessages().save(ServiceLocator2.getPushMessages().get().apply { pushActive = false; token = "token-2" })
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ScreenNavigator.openMessages(caller)
        val messages = Robolectric.buildActivity(MessagesActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()

        // The menu item opens an AlertDialog, and its neutral button is the one that starts the
        // settings screen.
        shadowOf(messages).clickMenuItem(R.id.notificationsItem)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        val controller = Robolectric.buildActivity(PushSettingsActivity::class.java, shadowOf(messages).nextStartedActivity).setup()
        val settings = controller.get()
        // The switch is read only after getPushSettings() returns non-null, meaning the settings
        // have loaded.
        awaitUntil { settings.getPushSettings() }
        val pushSwitch = settings.findViewById<SwitchCompat>(R.id.push_switch)
        assertFalse(pushSwitch.isChecked)

        pushSwitch.performClick()
        // Leaving the screen is simulated by pausing it; saving and registering should follow from
        // that step.
        controller.pause()

        // Registration completes asynchronously, so the test waits for it before checking the
        // saved flag.
        awaitUntil { backend.server.registrations()["token-2"] }
        assertEquals(true, ServiceLocator2.getPushMessages().get().pushActive)
    }
}
