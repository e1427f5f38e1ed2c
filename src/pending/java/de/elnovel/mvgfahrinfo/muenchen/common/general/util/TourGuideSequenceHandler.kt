/*
 * Runs a step-by-step tour that highlights one registered view at a time, using a TourGuide
 * overlay and a custom tooltip. Callers register steps in order with addToolTip and then call
 * start or toggle. Each tooltip's close, previous and next buttons call back into toggle, previous
 * and next. Progress lives in the shared tooltips list and index, so next and previous must stay
 * consistent about what index means. Steps whose view is detached, zero-height, partly off screen
 * or gone are skipped.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity

import tourguide.tourguide.Overlay
import tourguide.tourguide.ToolTip
import tourguide.tourguide.TourGuide

class TourGuideSequenceHandler(private val activity: Activity) {

    /**
     * Steps in display order; an entry that replaces one with the same id is appended at the end.
     */
    private val tooltips = mutableListOf<ToolTipInfo>()
    /**
     * Rebuilt by createTourGuide for every step shown. The try blocks around cleanUp also absorb
     * the exception from reading it before any step has been displayed.
     */
    private lateinit var tourGuide : TourGuide
    /**
     * One past the position of the step on screen, so zero means no tour is running.
     */
    private var index = 0

    fun isActive() : Boolean {
        return index > 0
    }

    fun clear() {
        close()
        tooltips.clear()
    }

    private fun removeToolTipStartingWith(prefix : String) {
        // filter builds a separate list first, so entries are not removed from tooltips while it
        // is being iterated.
        tooltips.filter { it.id.startsWith(prefix) }.forEach { tooltips.remove(it) }
    }

    fun removeToolTip(view: View) {
        tooltips.filter { it.view == view }.forEach { tooltips.remove(it) }
    }

    fun removeToolTip(toolTip: ToolTip) {
        tooltips.filter { it.toolTip == toolTip }.forEach { tooltips.remove(it) }
    }

    /**
     * The whole content string also serves as the id, so adding the same string again replaces
     * that step. For example, "Map|Tap to zoom" gives the title "Map" and the description "Tap to
     * zoom". Plain "Tap" gives an empty title, and any segment after the second is ignored.
     */
    fun addToolTip(view: View, content: String, style: Overlay.Style) : ToolTip {
        // pattern "Title|Description"
        // or "Description"
        val tokens = content.split('|')
        return if (tokens.size > 1) {
            addToolTip(content, tokens[0], tokens[1], view, style = style)
        } else {
            addToolTip(content, "", tokens[0], view, style = style)
        }

    }

    private fun createCustomToolTipView(title : String, description : String, isFirst: Boolean): View? {
        val inflater = activity.baseContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val toolTip = inflater.inflate(R.layout.tourguide_tooltip, null)

        (toolTip.findViewById<View>(R.id.tooltip_title) as TextView).text = title
        (toolTip.findViewById<View>(R.id.tooltip_description) as TextView).text = description
        val imgClose = toolTip.findViewById<View>(R.id.tooltip_close_button) as ImageView
        val imgPrevious = toolTip.findViewById<View>(R.id.tooltip_previous_button) as ImageView
        val imgNext = toolTip.findViewById<View>(R.id.tooltip_next_button) as ImageView
        if (isFirst) imgPrevious.visibility = View.GONE
        imgClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                toggle()
            }
        })
        imgPrevious.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                previous()
            }
        })
        imgNext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                next()
            }
        })
        return toolTip
    }

    /**
     * isFirst is read before an old entry with this id is removed, so only a step added to an
     * empty list hides its previous button. With autoSetOnClickListener, tapping the target view
     * also advances the tour.
     */
    private fun addToolTip(id : String, title : String, description : String, view: View, autoSetOnClickListener: Boolean = false, style: Overlay.Style) : ToolTip {
        val toolTip = ToolTip().setTitle(title).setDescription(description)
        val customView = createCustomToolTipView(title, description, tooltips.isEmpty())
        toolTip.setCustomView(customView as ViewGroup)
        toolTip.mTextColor = ContextCompat.getColor(activity, R.color.tourguide_tooltip_foreground)
        toolTip.mBackgroundColor = ContextCompat.getColor(activity, R.color.tourguide_tooltip_background)
        toolTip.setShadow(false)
        // replace tooltip with same id
        val tooltipToRemove = tooltips.firstOrNull { it.id == id }
        if (tooltipToRemove != null) tooltips.remove(tooltipToRemove)
        tooltips.add(ToolTipInfo(id, view, toolTip, style))
        if (autoSetOnClickListener) view.setOnClickListener { next() }
        return toolTip
    }

    fun start() {
        closeDrawer()
        // The true flag is needed because next does nothing at index 0 otherwise.
        next(true)
    }

    /**
     * Cleanup failures are ignored, and index is reset in every case.
     */
    fun close() {
        if (index > 0) {
            try {
                tourGuide.cleanUp()
            } catch (e: Exception) {
            }
        }
        index = 0
    }

    fun toggle() {
        if (index > 0) {
            close()
        } else {
            start()
        }
    }

    private fun closeDrawer() {
        if (activity is BaseFragmentActivity) activity.closeDrawer()
    }

    private fun setAnimation(toolTip: ToolTip, isInBottomHalf : Boolean) {
        // A target in the bottom half slides from offset 100 to -70; otherwise it slides from 300
        // to 40.
        val animation = TranslateAnimation(0f, 0f, (if (isInBottomHalf) 100f else 300f), (if (isInBottomHalf) -70f else 40f))
        animation.duration = 1000
        animation.fillAfter = true
        animation.interpolator = DecelerateInterpolator()
        toolTip.mEnterAnimation = animation
    }

    /**
     * After the last step, index equals the size and is reset to 0. For example, with three steps,
     * index is 3 after the third is shown, so the next call cleans up and ends the tour.
     */
    private fun next(startIfNotActive: Boolean = false): Boolean {
        if (index > 0) {
            try {
                tourGuide.cleanUp()
            } catch (e: Exception) {
            }
        }
        if (index >= tooltips.size) index = 0
        else {
            if (tooltips.isEmpty()) return false
            // Without startIfNotActive, a call at index 0 returns false, so only start can begin a
            // tour.
            if (index == 0 && !startIfNotActive) return false
            val toolTipInfo = tooltips[index++]
            val onScreenInfo = positionOnScreen(toolTipInfo.view)
            // A skipped step recurses with index already advanced. If every remaining step is
            // skipped, index reaches the size and the tour ends.
            return if (isVisible(toolTipInfo.view) && !onScreenInfo.first) {
                createTourGuide()
                tourGuide.mOverlay.mStyle = toolTipInfo.style
                // A target in the bottom half gets its tooltip above it.
                toolTipInfo.toolTip.setGravity(if (onScreenInfo.second) Gravity.TOP else Gravity.BOTTOM)
                setAnimation(toolTipInfo.toolTip, onScreenInfo.second)
                tourGuide.setToolTip(toolTipInfo.toolTip)
                tourGuide.playOn(toolTipInfo.view)
                true
            } else next()
        }
        return true
    }

    private fun previous() {
        // index 1 means the first step is on screen, so there is nothing to go back to.
        if (index > 1) {
            try {
                tourGuide.cleanUp()
            } catch (e: Exception) {
            }
        }
        else return
        // This steps back two and then post-increments. For example, at index 3 the tooltip at
        // position 1 is shown and index becomes 2.
        index -= 2
        val toolTipInfo = tooltips[index++]
        val onScreenInfo = positionOnScreen(toolTipInfo.view)
        if (isVisible(toolTipInfo.view) && !onScreenInfo.first) {
            createTourGuide()
            tourGuide.mOverlay.mStyle = toolTipInfo.style
            toolTipInfo.toolTip.setGravity(if (onScreenInfo.second) Gravity.TOP else Gravity.BOTTOM)
            setAnimation(toolTipInfo.toolTip, onScreenInfo.second)
            tourGuide.setToolTip(toolTipInfo.toolTip)
            tourGuide.playOn(toolTipInfo.view)
            return
        }
        else if (index > 1) previous()
        else next()
    }

    private fun isVisible(view : View) : Boolean {
        return ViewCompat.isAttachedToWindow(view)
    }

    /**
     * Returns a pair of (hidden, in bottom half). With a height of 2000, top 1500 and height 100
     * gives (false, true). Top 1950 and height 100 gives a hidden result because 2050 exceeds
     * 2000.
     */
    private fun positionOnScreen(view : View) : Pair<Boolean,Boolean> {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        val top = location[1]
        val height = view.height
        val display = activity.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val maxHeight = size.y
        return Pair((height == 0 || top + height > maxHeight || top < 0 || view.visibility == View.GONE), top > (maxHeight/2))
    }

    private fun createTourGuide() {
        val enterAnimation = AlphaAnimation(0f, 1f)
        enterAnimation.duration = 600
        enterAnimation.fillAfter = true

        val exitAnimation = AlphaAnimation(1f, 0f)
        exitAnimation.duration = 600
        exitAnimation.fillAfter = true

        val overlay = Overlay()
        // The overlay is configured to block clicks, including through the hole, so the tour
        // advances through the tooltip buttons or the optional view listener.
        overlay.disableClick(true)
        overlay.disableClickThroughHole(true)
        overlay.mEnterAnimation = enterAnimation
        overlay.mExitAnimation = exitAnimation
        overlay.mBackgroundColor = ContextCompat.getColor(activity, R.color.tourguide_overlay)
        // Callers overwrite this with the step's own style right after creation.
        overlay.mStyle = Overlay.Style.CIRCLE

        tourGuide = TourGuide.init(activity).with(TourGuide.Technique.CLICK).setOverlay(overlay)
    }

}
