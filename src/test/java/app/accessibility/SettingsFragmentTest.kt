/*
 * Tests the settings screen through real activities. A throwaway activity asks ScreenNavigator to
 * open settings, and the intent it starts is used to build the SettingsActivity. Controls are
 * found by walking the view tree and matching labels or adapter types. Each change is checked in
 * the reopened views and in AppPreferences or ServiceLocator2. Language and display-mode changes
 * start StartupActivity, and the tests drive that restart by hand through the privacy screen into
 * trip search. The main looper is idled after each step so work the screens posted runs before any
 * assertion.
 */
package app.accessibility

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.drawerlayout.widget.DrawerLayout
import androidx.test.core.app.ApplicationProvider
import app.api.TransitServerRule
import app.history.ServiceLocator2
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.StartupActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.BasicItemView
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LanguageOptions
import de.elnovel.mvgfahrinfo.muenchen.common.modules.privacy.PrivacySettingsActivity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.SettingsActivity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.model.DisplayMode
import de.elnovel.mvgfahrinfo.muenchen.trip.TripActivity
import navigation.ScreenNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import testhost.awaitUntil

/** The settings screen, opened from the drawer's navigator: display mode (dark screens after the restart, with the drawer's menu button), language, transport and accessibility. */
@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    /**
     * JUnit creates a new test object, and so a new rule, for every test method.
     */
    @get:Rule val backend = TransitServerRule()

    /**
     * Used only to read AppPreferences after the screens have changed them.
     */
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * Each test starts from an empty screen history, so screens an earlier test opened cannot
     * affect where navigation leads.
     */
    @Before
    fun freshHistory() = ScreenNavigator.clearScreenHistory()

    /**
     * nextStartedActivity hands over the intent ScreenNavigator started, so the settings screen
     * gets the extras the app would pass. Idling afterwards runs work the screen posted during
     * setup.
     */
    private fun openSettings(): ActivityController<SettingsActivity> {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ScreenNavigator.openSettings(caller)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return settings
    }

    /**
     * Depth-first, parent before children. A view that is not a ViewGroup yields only itself.
     */
    private fun View.tree(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).tree() } } ?: emptyList())

    /**
     * reified keeps T at runtime so filterIsInstance can test each view's class.
     */
    private inline fun <reified T : View> ViewGroup.all(): List<T> = tree().filterIsInstance<T>()

    private fun Activity.root() = window.decorView as ViewGroup

    /**
     * first throws when no row's label equals the string, which fails the test instead of
     * returning a wrong switch.
     */
    private fun Activity.switchOf(label: Int): Switch = root().all<BasicItemView<*>>()
        .first { it.findViewById<TextView>(R.id.labelId).text == getString(label) }.all<Switch>().first()

    private fun Activity.chooseLanguage(language: LanguageOptions.SupportedLanguages) {
        // The language spinner is told apart from the display-mode spinner by its adapter type.
        // animate=false avoids a selection animation.
        root().all<Spinner>().first { it.adapter is LanguageSpinnerAdapter }
            .setSelection(LanguageOptions.returnIndexInSupportedLanguageList(language), false)
        // idleFor advances the clock by 200 ms, so tasks posted with a delay up to that long also
        // run, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
    }

    /**
     * Runs the restart that the language change starts, as a new user meets it: the start, its
     * privacy settings (left with Back), then trip search.
     */
    private fun restartInto(restart: Intent): TripActivity {
        // The restart must target StartupActivity, or the chain below would build the wrong
        // screens.
        assertEquals(StartupActivity::class.java.name, restart.component!!.className)
        val startup = Robolectric.buildActivity(StartupActivity::class.java, restart).setup().get()
        val privacy = Robolectric.buildActivity(PrivacySettingsActivity::class.java, shadowOf(startup).nextStartedActivity).setup().get()
        privacy.onBackPressed()
        return Robolectric.buildActivity(TripActivity::class.java, shadowOf(privacy).nextStartedActivity).setup().get()
    }

    private fun TripActivity.searchButtonText() = findViewById<TextView>(R.id.searchButton).text.toString()

    @Test
    fun displayModeRestartsTheStartAndApplies() {
        val settings = openSettings().get()
        // Found by adapter type, since the language spinner sits in the same tree.
        val spinner = settings.root().all<Spinner>().first { it.adapter is DarkmodeSpinnerAdapter }

        // The position is the enum index, so this relies on the spinner listing DisplayMode values
        // in declaration order.
        spinner.setSelection(DisplayMode.values().indexOf(DisplayMode.DARK))
        shadowOf(Looper.getMainLooper()).idle()

        // The choice is stored through ServiceLocator2.getRecents before the restart happens.
        assertEquals(DisplayMode.DARK, ServiceLocator2.getRecents().getDisplayMode())
        val restart = shadowOf(settings).nextStartedActivity
        assertEquals(StartupActivity::class.java.name, restart.component!!.className)
        // A mode change recreates every AppCompat activity the process holds, which under Robolectric
        // includes the earlier tests' ones: this test's start applies the mode to none of them.
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }
            .get(null) as MutableCollection<*>).clear()
        val startup = Robolectric.buildActivity(StartupActivity::class.java, restart).setup().get()
        // Setting up the start must turn the stored DARK mode into the process-wide default
        // MODE_NIGHT_YES.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        // the screen the restart opens (the privacy settings of this first start) is night and dark
        val privacy = Robolectric.buildActivity(PrivacySettingsActivity::class.java, shadowOf(startup).nextStartedActivity).setup().get()
        // The mask keeps only the night bits of uiMode and drops the UI type bits.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, privacy.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        // resolveAttribute with resolveRefs=true follows references, so data holds the final
        // colour. A luminance below 0.2 counts as dark: black gives 0 and white gives 1.
        val windowBackground = TypedValue().also { privacy.theme.resolveAttribute(android.R.attr.colorBackground, it, true) }.data
        assertTrue(Color.luminance(windowBackground) < 0.2f)

        // a drawer screen opened now has a dark drawer panel too
        val screen = openSettings().get()
        val panel = screen.findViewById<View>(R.id.nav_menu)
        // The cast requires the panel background to be a plain ColorDrawable. Another drawable
        // type would fail here with a ClassCastException.
        assertTrue(Color.luminance((panel.background as ColorDrawable).color) < 0.2f)

        // the action bar shows the drawer toggle's menu button; a tap on it opens the drawer
        val found = ArrayList<View>()
        // Matches on content description, so the toggle is found by its accessibility text rather
        // than an id.
        screen.window.decorView.findViewsWithText(found, screen.getString(R.string.navDrawerOpenDescription), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        // single demands exactly one visible ImageButton with that description. None or two would
        // both fail.
        val menuButton = found.single { it is ImageButton && it.isShown }
        menuButton.performClick()
        // the drawer slides open while the screen draws its frames
        val drawer = screen.findViewById<DrawerLayout>(R.id.drawer_layout)
        // createBitmap throws on a zero width or height, so the decor view must already be laid
        // out by setup.
        val frame = Canvas(Bitmap.createBitmap(screen.window.decorView.width, screen.window.decorView.height, Bitmap.Config.ARGB_8888))
        // takeIf turns a closed drawer into null and an open one into true. Each poll draws one
        // frame first.
        awaitUntil { screen.window.decorView.draw(frame); drawer.isDrawerOpen(panel).takeIf { it } }
    }

    @Test
    fun choicesAreKeptAfterARestart() {
        val settings = openSettings().get()
        // Bus starts checked and wheelchair unchecked, so these clicks flip them to off and on, as
        // the later asserts show.
        settings.switchOf(R.string.transportBus).performClick()
        settings.switchOf(R.string.wheelchairLabel).performClick()
        settings.chooseLanguage(LanguageOptions.SupportedLanguages.GERMAN)

        // The language change restarts the app at once; on this English device the screens then speak German.
        assertEquals("Verbindungen suchen", restartInto(shadowOf(settings).nextStartedActivity).searchButtonText())
        val reopened = openSettings().get()
        assertFalse(reopened.switchOf(R.string.transportBus).isChecked)
        // Tram was not touched and must still be on, so flipping bus left the other transport
        // switches alone.
        assertTrue(reopened.switchOf(R.string.transportTram).isChecked)
        assertTrue(reopened.switchOf(R.string.wheelchairLabel).isChecked)
        // The same choices are read straight from AppPreferences, so both the views and the stored
        // values must agree after the restart.
        assertFalse(AppPreferences.getRoutingOptions(context).isBus)
        assertTrue(AppPreferences.getAccessibilityOptions(context).isWheelchair)
        assertEquals(LanguageOptions.SupportedLanguages.GERMAN, AppPreferences.getLanguageOptions(context).returnCurrentLanguage())
    }

    @Test
    @Config(qualifiers = "de")
    fun englishChosenOnAGermanDeviceShowsEnglishAfterTheRestart() {
        val settings = openSettings().get()
        settings.chooseLanguage(LanguageOptions.SupportedLanguages.ENGLISH)

        assertEquals("Find connections", restartInto(shadowOf(settings).nextStartedActivity).searchButtonText())
        assertEquals(LanguageOptions.SupportedLanguages.ENGLISH, AppPreferences.getLanguageOptions(context).returnCurrentLanguage())
    }

    @Test
    fun elevatorInfoNeedsElevatorsAndNoBikes() {
        val settings = openSettings().get()
        // Use elevators starts checked, so this click turns it off.
        settings.switchOf(R.string.useElevatorsLabel).performClick()
        assertFalse(settings.switchOf(R.string.useElevatorsLabel).isChecked)

        // Turning on elevator info must turn use elevators back on and switch bikes off.
        settings.switchOf(R.string.showElevatorsInfoLabel).performClick()

        assertTrue(settings.switchOf(R.string.useElevatorsLabel).isChecked)
        assertFalse(settings.switchOf(R.string.transportBike).isChecked)
    }

    @Test
    fun leavingRightAfterASwitchDoesNotCrash() {
        val settings = openSettings()
        settings.get().switchOf(R.string.transportBus).performClick()
        // The activity is torn down before the looper runs, so anything the switch posted meets a
        // destroyed screen. The test passes as long as nothing throws.
        settings.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
    }

    @Test
    fun ticketCardRowShowsTheCardInfo() {
        val settings = openSettings().get()
        // isShown excludes texts inside hidden rows, so the card row must actually be visible.
        assertTrue(settings.root().all<TextView>().any { it.isShown && it.text == settings.getString(R.string.noCardSet) })
    }

    @Test
    fun alarmRowDrawsItsIconAtTheIconSize() {
        val settings = openSettings().get()
        val row = settings.root().all<BasicItemView<*>>().first { it.findViewById<TextView>(R.id.labelId).text == settings.getString(R.string.alarmLabel) }
        // textSize is in pixels. At Robolectric's default mdpi density and font scale 1, this is
        // 32 sp exactly, hence the zero delta.
        assertEquals(32f, row.findViewById<TextView>(R.id.iconTextId).textSize, 0f)
    }

    @Test
    @Config(qualifiers = "h1200dp")
    fun tourNextShowsTheFollowingStep() {
        val settings = openSettings().get()
        // single fails if no description is visible or if two are, so only one step may show at a
        // time.
        fun shownTip() = settings.root().all<TextView>().single { it.id == R.id.tourTooltipDescription && it.isShown }
        shadowOf(settings).clickMenuItem(R.id.actionTour)
        assertEquals(settings.getString(R.string.tourTransport), shownTip().text)

        // Next must replace the transport tip with the places tip in the same single tooltip.
        settings.root().all<View>().single { it.id == R.id.tourTooltipNext && it.isShown }.performClick()
        assertEquals(settings.getString(R.string.tourMyPlaces), shownTip().text)
    }
}
