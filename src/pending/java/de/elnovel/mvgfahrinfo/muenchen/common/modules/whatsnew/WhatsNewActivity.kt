/*
 * Shows a paged "what's new" screen whose pages come from featureMap, keyed by page position.
 * Entries holding a WhatsNewItem become WhatsNewPages fragments, and any other entry becomes an
 * IntroFragment. Each page change resets the action bar title and rebuilds the options menu. The
 * menu's previous and next items move the pager, and they are enabled and gray-tinted by comparing
 * the current position with the map size. The leaving flag hides those items while StartupActivity
 * is being opened, and onRestart clears it again.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.whatsnew

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.h0_2
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.StartupActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.getApp

import analytics.Analytics
import icons.LoadingIcons
import intro.IntroFragment
import session.SessionManager
import storage.AppStorage
import theme.ThemeManager
import ui.UiModeHelper

import de.elnovel.mvgfahrinfo.muenchen.R

class WhatsNewActivity : AppCompatActivity() {
    private lateinit var pager: ViewPager
    private lateinit var pagerAdapter: PagerAdapter
    /**
     * Keys must run from 0 to size minus 1, because getItem looks pages up by position. Values are
     * either an IntroPage marker or a WhatsNewItem.
     */
    private lateinit var featureMap: LinkedHashMap<Int, Any>
    /**
     * Set by onBackPressed just before StartupActivity starts. While it is true,
     * onCreateOptionsMenu hides every navigation item.
     */
    private var leaving = false
    /**
     * getApp(this) is not run when the activity is built but on the first read of app. Here that
     * first read is AppStorage.initialize in onCreate.
     */
    private val appLazy = lazy { getApp(this) }
    private val app: App
        get() = appLazy.value

    /**
     * Just a flag that we put on our intro page
     */
    private inner class IntroPage

    /**
     * Represents a special "feature" which is part of our "whats new" screen individually.
     */
    private class WhatsNewItem {
        /**
         * These three resource ids are passed unchanged to WhatsNewPages.newInstance.
         */
        var imageResId = 0
        var titleResId = 0
        var textResId = 0
    }

    /**
     * Picks the fragment type for each position from the value stored in featureMap at that
     * position.
     */
    private inner class FeaturePagerAdapter(fm: FragmentManager) : h0_2(fm, 1) {
        override fun getCount(): Int {
            // featureMap must be filled before this adapter is attached, because the page count is
            // read straight from it.
            return featureMap.size
        }

        override fun getItem(position: Int): Fragment {
            return if (featureMap[position] is WhatsNewItem) {
                val feature = featureMap[position] as WhatsNewItem?
                WhatsNewPages.newInstance(position, featureMap.size, feature!!.imageResId, feature.titleResId, feature.textResId)
            } else {
                IntroFragment() // For intro page!
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activityWhatsNew)

        // Build the feature map with page number and feature ID to be used for later data association
        featureMap = LinkedHashMap()
        // With only this entry the count is 1, so position 0 is both the first and the last page.
        featureMap[0] = IntroPage()
        // This is where we could add more "feature" pages which will be used to introduce things

        // Custom title view in the action bar
        val title = getString(R.string.introTitle)
        showTitleView(title)


        pager = findViewById(R.id.whatsNewPager)
        pager.setOffscreenPageLimit(1)
        pagerAdapter = FeaturePagerAdapter(supportFragmentManager)
        pager.setAdapter(pagerAdapter)
        // The callback gets a position. It rebuilds the menu so the enabled states of previous and
        // next match that position, then shows the intro title at an IntroPage entry and the
        // feature title anywhere else.
        pager.c(object : ViewPager.SimpleOnPageChangeListener() {
            override fun c(position: Int) {
                // Forces call of onCreateOptionsMenu(menu) to update navigation controls
                invalidateOptionsMenu()

                // Adjust action menu title
                if (featureMap[position] is IntroPage) {
                    val titleId = getString(R.string.introTitle)
                    showTitleView(titleId)

                } else {
                    val titleId = getString(R.string.featureTitle)
                    showTitleView(titleId)
                }
            }
        })
        AppStorage.initialize(app)
        Analytics.trackScreen("whats_new")
    }

    /**
     * Nothing happens if the layout has no loadingProgress view. The indeterminate drawable is
     * swapped only when showing and a custom icon exists. Hiding uses INVISIBLE, so the bar keeps
     * its space in the layout.
     */
    fun setLoadingVisible(visible: Boolean) {
        val pbLoading = findViewById<ProgressBar>(R.id.loadingProgress)
        if (pbLoading != null) {
            // Use the dynamic loading icon if there is one
            if (visible && LoadingIcons.getInstance().hasCustomIcon(this)) {
                val iconResId = LoadingIcons.getInstance().getIconResId(this)
                pbLoading.indeterminateDrawable = ResourcesCompat.getDrawable(
                    resources, iconResId, null
                )
            }
            pbLoading.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Inflates a new title view on every call and installs it as the action bar's custom view.
     * Returns null when there is no action bar. The callers here ignore the result.
     */
    private fun showTitleView(title: String): View? {
        var viewResult: View? = null
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.v(false)
            actionBar.u(true)
            val inflator = layoutInflater
            viewResult = inflator.inflate(R.layout.actionBarTitle, null)
            val textViewTitle = viewResult.findViewById<TextView>(R.id.actionBarTitleText)
            textViewTitle.text = title
            textViewTitle.visibility = View.VISIBLE

            actionBar.setCustomView(viewResult)
        }
        return viewResult
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(App.wrapContext(newBase))
    }

    protected fun navigateBack() {
        onBackPressed()
    }

    /**
     * When SessionManager reports zero sessions, the screen does not close. Instead it shows
     * loading, hides the navigation items through leaving and a menu rebuild, and starts
     * StartupActivity. With one or more sessions, the normal back behaviour runs.
     */
    override fun onBackPressed() {
        if (SessionManager.getCount() == 0) {
            setLoadingVisible(true)
            // Sets internal flag that we are leaving the screen
            leaving = true
            invalidateOptionsMenu()
            startActivity(Intent(this, StartupActivity::class.java))
        } else {
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes the new uiMode to the theme state first, then to UiModeHelper, which also
        // receives this activity.
        ThemeManager.getState().updateUiMode(newConfig.uiMode)
        UiModeHelper.onUiModeChanged(newConfig.uiMode, this)
    }

    override fun onRestart() {
        super.onRestart()
        // Coming back to this screen undoes the leaving state, so the next menu build shows
        // navigation again.
        leaving = false
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        val inflater = menuInflater
        inflater.inflate(R.menu.whatsNew, menu)

        if (leaving) {
            // Hides all navigation items while leaving
            menu.findItem(R.id.navPrevious).setVisible(false)
            menu.findItem(R.id.navNext).setVisible(false)
            menu.findItem(R.id.navClose).setVisible(false)
        } else {
            val previousPage = menu.findItem(R.id.navPrevious)
            // Next is enabled only while the current page is before the last one.
            previousPage.setEnabled(pager.getCurrentItem() > 0)
            menu.findItem(R.id.navNext).setEnabled(pager.getCurrentItem() < featureMap.size - 1)

            //Dynamic update of the icon nav_previous
            var prevResId = R.drawable.navPrevious
            // A drawable is loaded fresh on every menu build. mutate gives it its own state, so
            // the gray tint does not spread to other users of the same resource.
            var resourceId = ResourcesCompat.getDrawable(resources, prevResId, null)
            if (pager.getCurrentItem() > 0) {
                previousPage.setEnabled(true)
            } else {
                previousPage.setEnabled(false)
                resourceId?.mutate()?.let { disableTint ->
                    ColorFilterHelper.tintDrawable(disableTint, Color.GRAY)
                }
            }
            previousPage.setIcon(resourceId)


            //Dynamic update of the icon nav_next
            val nextPage = menu.findItem(R.id.navNext)
            prevResId = R.drawable.navNext
            resourceId = ResourcesCompat.getDrawable(resources, prevResId, null)
            // With the single intro entry, current item 0 is at least 1 minus 1. So next is tinted
            // gray and disabled, and previous is gray too because 0 is not greater than 0.
            if (pager.getCurrentItem() >= featureMap.size - 1) {
                resourceId?.mutate()?.let { disableTint ->
                    ColorFilterHelper.tintDrawable(disableTint, Color.GRAY)
                }
            }
            nextPage.setEnabled(pager.getCurrentItem() < featureMap.size - 1)
            nextPage.setIcon(resourceId)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == R.id.navPrevious) {
            // Enabled states keep these steps within 0 to size minus 1 whenever the menu matches
            // the current page.
            pager.setCurrentItem(pager.getCurrentItem() - 1)
            return true
        } else if (id == R.id.navNext) {
            pager.setCurrentItem(pager.getCurrentItem() + 1)
            return true
        } else if (id == R.id.navClose) {
            // Close goes through onBackPressed, so it follows the same session-count check.
            navigateBack()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The session is saved only when a current one exists. Nothing is written for null.
        val dr = SessionManager.getCurrent()
        if (dr != null) {
            AppStorage.saveSession(this, dr)
        }
    }

    /**
     * Tints drawables on different API levels.
     */
    companion object ColorFilterHelper {
        /**
         * On Q and newer the tint uses a BlendModeColorFilter. Older versions use the deprecated
         * PorterDuff overload. Both use SRC_IN, which paints the color only where the drawable is
         * opaque, so the icon keeps its shape.
         */
        fun tintDrawable(drawable: Drawable, color: Int) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                drawable.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_IN)
            } else {
                @Suppress("DEPRECATION")
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        }
    }
}
