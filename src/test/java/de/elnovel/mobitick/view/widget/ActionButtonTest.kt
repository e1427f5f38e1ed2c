/*
 * Builds an ActionButton from a Robolectric attribute set holding a text and an addon icon. It
 * checks that both appear, and that clicks are dropped while the button is disabled and delivered
 * again once it is enabled.
 */
package de.elnovel.mobitick.view.widget

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import de.elnovel.mobitick.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActionButtonTest {

    /**
     * Wrapped in MTAppTheme, so the button is inflated with the app theme rather than the bare
     * application context.
     */
    private val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.MTAppTheme)

    private fun button(): ActionButton {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.text, "Kaufen")
            .addAttribute(R.attr.addonIcon, "→")
            .build()
        return ActionButton(context, attrs)
    }

    @Test
    fun showsTheTextAndIconOfItsAttributes() {
        val button = button()
        assertEquals("Kaufen", button.text.toString())
        val icon = button.findViewById<TextView>(R.id.icon)
        assertEquals(View.VISIBLE, icon.visibility)
        assertEquals("→", icon.text.toString())
    }

    @Test
    fun dropsClicksWhileDisabled() {
        val button = button()
        var clicks = 0
        button.setOnClickListener { clicks++ }
        // Clicks are performed on the first child, not on the button itself; the listener set on
        // the button must still be reached, but only while the button is enabled.
        val container = (button.getChildAt(0))
        button.disable()
        container.performClick()
        assertEquals(0, clicks)
        button.enable()
        container.performClick()
        assertEquals(1, clicks)
    }
}
