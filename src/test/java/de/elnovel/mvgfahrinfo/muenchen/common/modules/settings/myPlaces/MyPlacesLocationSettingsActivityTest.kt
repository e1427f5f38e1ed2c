/*
 * Walks the my places editor the way a user reaches it: ScreenNavigator opens SettingsActivity and
 * the my places link is tapped. From there the address comes from SearchActivity and the icon from
 * MyPlacesIconChooserActivity. Each child result is handed back by hand with receiveResult. The
 * place is saved through the home menu item and checked in the repository. The second test leaves
 * every field empty and reads the missing-fields dialog, then deletes the stored place from a
 * reopened editor.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.myPlaces

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.TransitServerRule
import app.history.ServiceLocator2
import de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository.MyPlacesDatabase
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.modules.search.SearchActivity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.SettingsActivity
import myplaces.MyPlaceType
import navigation.ScreenNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A my place, from the settings: added with the location search and the icon chooser, checked, deleted. */
@RunWith(RobolectricTestRunner::class)
class MyPlacesLocationSettingsActivityTest {
    @get:Rule val backend = TransitServerRule()

    init {
        // The my places database and repository live as long as the process, which Robolectric keeps
        // across tests: start them on this test's application.
        MyPlacesDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        ServiceLocator2::class.java.getDeclaredField("myPlacesRepository").apply { isAccessible = true }.set(ServiceLocator2, null)
    }

    @Before
    fun freshHistory() = ScreenNavigator.clearScreenHistory()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Flattens a view tree depth first, each parent before its children. Views can then be matched
     * on id and text together, where findViewById would stop at the first view with that id.
     */
    private fun View.tree(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).tree() } } ?: emptyList())

    /** Opens the settings as the drawer does and taps "add a place". */
    private fun newPlaceEditor(): MyPlacesLocationSettingsActivity {
        // A bare Activity is the caller, so the intent openSettings starts can be captured from
        // it.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ScreenNavigator.openSettings(caller)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // Runs posted work so the settings' link rows exist before the tree is searched.
        idle()
        // Several rows share the groupLink id, so the my places one is picked by its text.
        settings.window.decorView.tree().filterIsInstance<TextView>()
            .first { it.id == R.id.groupLink && it.text == settings.getString(R.string.myPlacesLinkText) }.performClick()
        return Robolectric.buildActivity(MyPlacesLocationSettingsActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
    }

    /**
     * Builds the activity from the intent this one started last and returns the intent too.
     * receiveResult needs that intent to match the result to its request.
     */
    private fun <T : Activity> Activity.opened(type: Class<T>): Pair<Intent, T> {
        val intent = shadowOf(this).nextStartedActivity
        return intent to Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun addsAPlaceWithAddressIconAndName() {
        val editor = newPlaceEditor()

        // The address comes from the location search.
        editor.findViewById<View>(R.id.my_place_address).performClick()
        val (searchIntent, search) = editor.opened(SearchActivity::class.java)
        // Once the text is set, position 0 of the results must be Marienplatz, as the stored
        // location name asserts.
        search.findViewById<EditText>(R.id.search_box).setText("Marienplatz")
        val results = search.findViewById<ListView>(R.id.search_results)
        // A null view is allowed here: the list's item click listener runs for position 0 and must
        // set the search's result.
        results.performItemClick(null, 0, 0)
        // Robolectric does not pass results between activities by itself. This hands the search's
        // code and data to the editor.
        shadowOf(editor).receiveResult(searchIntent, shadowOf(search).resultCode, shadowOf(search).resultIntent)

        // The icon from the chooser, which also gives the place its type's name.
        editor.findViewById<View>(R.id.my_place_icon).performClick()
        val (chooserIntent, chooser) = editor.opened(MyPlacesIconChooserActivity::class.java)
        val icons = chooser.findViewById<RecyclerView>(R.id.icon_list)
        // The first icon is the home type. Choosing it also fills the name field with that type's
        // name, checked next.
        icons.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(editor).receiveResult(chooserIntent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        assertEquals(editor.getString(R.string.myplace_type_home), editor.findViewById<TextView>(R.id.my_place_name).text.toString())

        // The typed name replaces the one the icon filled in, and it is the name that gets saved.
        editor.findViewById<EditText>(R.id.my_place_name).setText("Oma")
        // The up button saves the place. Running the looper lets the save finish before the
        // repository is read.
        shadowOf(editor).clickMenuItem(android.R.id.home)
        idle()

        val place = ServiceLocator2.getMyPlaces().loadPlaces(true).single()
        assertEquals("Oma", place.displayName)
        assertEquals(MyPlaceType.HOME, place.placeType)
        assertEquals("Marienplatz", place.locationName)
        assertTrue(place.isComplete)
    }

    @Test
    fun refusesAMissingNameAndDeletesAPlace() {
        val editor = newPlaceEditor()
        idle()
        // With the name cleared and no address or icon chosen, all three fields are missing.
        editor.findViewById<EditText>(R.id.my_place_name).setText("")
        // Back is held by the check: a dialog opens and the editor does not finish.
        editor.onBackPressed()

        val check = ShadowDialog.getLatestDialog() as AlertDialog
        val message = shadowOf(check).message.toString()
        // One format string holds the missing fields, joined by comma and space in the order icon,
        // name, location.
        assertEquals(editor.getString(R.string.my_places_missing_fields_message,
            listOf(R.string.my_places_missing_icon, R.string.my_places_missing_name, R.string.my_places_missing_location)
                .joinToString(", ") { editor.getString(it) }), message)
        assertTrue(!editor.isFinishing)

        // Even though leaving was refused, exactly one row exists for the new place, or single()
        // fails. Its rowId is used to reopen it.
        val place = ServiceLocator2.getMyPlaces().loadPlaces(true).single()
        val reopened = Robolectric.buildActivity(MyPlacesLocationSettingsActivity::class.java,
            Intent().putExtra("de.elnovel.mvgfahrinfo.myPlaces.placeId", place.rowId)).setup().get()
        // Deleting from the menu removes the row. Running the looper lets the removal finish
        // before the check.
        shadowOf(reopened).clickMenuItem(R.id.action_delete)
        idle()
        assertTrue(ServiceLocator2.getMyPlaces().loadPlaces(true).isEmpty())
    }
}
