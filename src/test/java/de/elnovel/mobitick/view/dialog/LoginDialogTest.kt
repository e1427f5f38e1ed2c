/*
 * Shows LoginDialog on a bare Robolectric activity and clicks its login or cancel button, counting
 * the calls of the two callbacks passed to it. Each button must run only its own callback, once,
 * and close the dialog.
 */
package de.elnovel.mobitick.view.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import de.elnovel.mobitick.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginDialogTest {

    /**
     * setup() takes the activity through create, start and resume, so the dialog has a window to
     * show in.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun loginRunsTheCallbackAndCloses() {
        var logins = 0
        var cancels = 0
        // The fourth argument is the login callback and the fifth the cancel callback, as the
        // counts below confirm.
        val dialog = LoginDialog(activity, "Anmelden", "Bitte melde dich an.", { logins++ }, { cancels++ })
        dialog.show()
        assertEquals("Bitte melde dich an.", dialog.findViewById<TextView>(R.id.message).text.toString())
        dialog.findViewById<View>(R.id.mloginbutton).performClick()
        assertEquals(1, logins)
        assertEquals(0, cancels)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun cancelRunsOnlyTheCancelCallback() {
        var logins = 0
        var cancels = 0
        val dialog = LoginDialog(activity, "Anmelden", "Bitte melde dich an.", { logins++ }, { cancels++ })
        dialog.show()
        dialog.findViewById<View>(R.id.cancel).performClick()
        assertEquals(0, logins)
        assertEquals(1, cancels)
        assertFalse(dialog.isShowing)
    }
}
