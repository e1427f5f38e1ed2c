/*
 * Opens the More screen through ScreenNavigator from a plain activity and waits for the tabs that
 * load from the TransitServerRule backend. It then checks the tab titles. It checks that selecting
 * the second tab shows that tab's HTML inside a full page, and that a web link on the page starts
 * a view intent for the browser.
 */
package ui.more

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.viewpager.widget.ViewPager
import app.api.TransitServerRule
import com.google.android.material.tabs.TabLayout
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.more.MoreActivity
import de.elnovel.mvgfahrinfo.muenchen.more.MoreWebView
import navigation.ScreenNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** More, opened from the drawer's navigator: the backend's tabs, their pages and their links. */
@RunWith(RobolectricTestRunner::class)
class MoreFragmentTest {
    /**
     * Serves the backend answers that the screen builds its tabs from, so the titles and HTML
     * asserted below come from it.
     */
    @get:Rule val backend = TransitServerRule()

    @Test
    fun showsTheTabsTheirPagesAndOpensLinks() {
        // Empties the screen history first, so an earlier test's navigation cannot change where
        // openMore leads.
        ScreenNavigator.clearScreenHistory()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ScreenNavigator.openMore(caller)
        // openMore only records the intent it starts on the caller, so the More activity is built
        // from that recorded intent.
        val more = Robolectric.buildActivity(MoreActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()

        val tabs = more.findViewById<TabLayout>(R.id.tabLayout)
        // The tabs arrive after background loading, so the loop runs the main looper and sleeps
        // between checks, up to 50 rounds of 100 ms, about 5 seconds.
        for (i in 1..50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (tabs.tabCount > 0) break
            Thread.sleep(100)
        }
        // The stand-in's two tabs, in their order.
        assertEquals(listOf("Tarife", "Impressum"), (0 until tabs.tabCount).map {
            tabs.getTabAt(it)!!.customView!!.findViewById<android.widget.TextView>(R.id.title).text.toString()
        })

        // The pager follows the selection only after the looper runs the work the selection
        // posted.
        tabs.getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = more.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(1, pager.currentItem)
        // The selected tab's page shows the tab's HTML in the template.
        val page = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<MoreWebView>(R.id.tabContentView) }
            .single { shadowOf(it).lastLoadDataWithBaseURL.data.contains("<h1>Impressum</h1>") }
        assertTrue(shadowOf(page).lastLoadDataWithBaseURL.data.startsWith("<!DOCTYPE html>"))

        // A web link of the page leaves the app for the browser.
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "https://www.transitco.example/")
        val link = shadowOf(more).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://www.transitco.example/", link.dataString)
    }
}
