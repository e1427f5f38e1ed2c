/*
 * Runs an on-screen tour: addStep registers target views with tooltips, and startTour shows them
 * in list order through the tourguide library, while each tooltip's Next, Previous and Skip
 * buttons move the tour. stepIndex is the shared cursor, one past the step on screen, and 0 means
 * no tour is running. Steps whose view cannot be shown are skipped through a callback, and each
 * shown step gets a fresh TourGuide that is cleaned up before the next.
 */
package app.helpers

import android.app.Activity
import android.content.Context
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
import kotlin.properties.Delegates
import tourguide.tourguide.Overlay
import tourguide.tourguide.ToolTip
import tourguide.tourguide.TourGuide

class TourController(private val activity: Activity) {

    private val steps = ArrayList<ToolTipInfo>()
    private lateinit var tourGuide: TourGuide
    private var stepIndex = 0

    // Holds the step currently shown and notifies listeners whenever it changes.
    object CurrentStepHolder {

        /**
         * Being a nested object, this holder and its listeners are one instance shared by every
         * TourController; listeners run in the order added.
         */
        val listeners = ArrayList<(ToolTipInfo) -> Unit>()

        var tooltip: ToolTipInfo? by Delegates.observable<ToolTipInfo?>(null) { _, _, new ->
            listeners.forEach { it(new!!) }
        }
    }

    private fun showStep(callback: () -> Unit) {
        // Reads the step at the cursor and advances it, so stepIndex now points past the step
        // being shown; listeners hear of it even if it is then skipped.
        CurrentStepHolder.tooltip = steps[stepIndex++]
        val stepData = CurrentStepHolder.tooltip!!

        val placement = computeSidePlacement(stepData)

        if (!isLaidOut(stepData.view) || placement.first) {
            callback()
            return
        } else {
            // The new guide must exist before its overlay style is replaced by the step's own
            // style.
            createTourGuide()
            tourGuide.mOverlay.mStyle = stepData.style
            stepData.toolTip.setGravity(if (placement.second) Gravity.TOP else Gravity.BOTTOM)
            animateToolTip(stepData.toolTip, placement.second)
            tourGuide.setToolTip(stepData.toolTip)
            tourGuide.playOn(stepData.view)
        }
    }

    private fun animateToolTip(toolTip: ToolTip, isInBottomHalf: Boolean) {
        // Slides the tooltip vertically by absolute pixel offsets, 100 to -70 for a lower-half
        // view and 300 to 40 otherwise, over one second, staying at the end offset.
        val alphaAnimation = TranslateAnimation(
            0.0f, 0.0f,
            if (isInBottomHalf) 100.0f else 300.0f,
            if (isInBottomHalf) -70.0f else 40.0f
        )
        alphaAnimation.duration = 1000
        alphaAnimation.fillAfter = true
        alphaAnimation.interpolator = DecelerateInterpolator()
        toolTip.mEnterAnimation = alphaAnimation
    }

    private fun buildToolTip(
        id: String, title: String,
        description: String, view: View,
        autoSetOnClickListener: Boolean,
        style: Overlay.Style,
        showIfOutsideScreen: Boolean
    ): ToolTip {
        val tip = ToolTip().setTitle(title).setDescription(description)
        // steps.isEmpty() is read before this step is added, so only a tip built while the list is
        // empty hides its Previous button.
        tip.setCustomView(inflateToolTipView(title, description, steps.isEmpty()) as ViewGroup)
        tip.mTextColor = ContextCompat.getColor(activity, R.color.tourTooltipPrimary)
        tip.mBackgroundColor = ContextCompat.getColor(activity, R.color.tourTooltipSecondary)
        tip.setShadow(false)

        // Removing by id first keeps ids unique; re-adding an id moves its step to the end of the
        // order.
        removeStepById(id)
        steps.add(ToolTipInfo(id, view, tip, style, showIfOutsideScreen))

        if (autoSetOnClickListener) {
            view.setOnClickListener { showCurrentStep() }
        }

        return tip
    }

    private fun inflateToolTipView(title: String, description: String, isFirst: Boolean): View {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.tourTooltip, null)

        val titleText = view.findViewById<TextView>(R.id.tourTooltipTitle)
        val descriptionText = view.findViewById<TextView>(R.id.tourTooltipDescription)
        titleText.text = title
        descriptionText.text = description

        val nextButton = view.findViewById<ImageView>(R.id.tourTooltipNext)
        val previousButton = view.findViewById<ImageView>(R.id.tourTooltipPrevious)
        val skipButton = view.findViewById<ImageView>(R.id.tourTooltipSkip)

        if (isFirst) {
            previousButton.visibility = View.GONE
        }

        nextButton.setOnClickListener { showCurrentStep() }
        previousButton.setOnClickListener { goToPreviousStep() }
        skipButton.setOnClickListener { stopTour() }

        return view
    }

    private fun createTourGuide() {
        val enterAnimation = AlphaAnimation(0f, 1f)
        enterAnimation.duration = 600
        enterAnimation.fillAfter = true

        val exitAnimation = AlphaAnimation(1f, 0f)
        exitAnimation.duration = 600
        exitAnimation.fillAfter = true

        val style = Overlay()
        // The overlay takes no clicks, not even through the highlighted hole, and fades in and out
        // over 600 ms; its CIRCLE style is a default that showStep overrides.
        style.disableClick(true)
        style.disableClickThroughHole(true)
        style.mEnterAnimation = enterAnimation
        style.mExitAnimation = exitAnimation
        style.mBackgroundColor = ContextCompat.getColor(activity, R.color.tourOverlay)
        style.mStyle = Overlay.Style.CIRCLE

        tourGuide = TourGuide.init(activity).with(TourGuide.Technique.CLICK).setOverlay(style)
    }

    private fun isLaidOut(view: View): Boolean {
        return ViewCompat.isLaidOut(view)
    }

    private fun showCurrentStep(startIfNotActive: Boolean = false) {
        // Only a running tour has a guide to clean up; the catch also absorbs an uninitialized
        // lateinit tourGuide when the first step was skipped before any guide was built.
        if (stepIndex > 0) {
            try {
                tourGuide.cleanUp()
            } catch (e: Exception) {}
        }

        // Past the last step the tour ends by resetting the cursor; otherwise a step is shown only
        // mid-tour or on an explicit start. E.g. with 3 steps, start shows step 0 (index 1), Next
        // shows steps 1 and 2, and one more Next resets to 0.
        if (stepIndex >= steps.size) {
            stepIndex = 0
        } else if (steps.isNotEmpty() && (stepIndex != 0 || startIfNotActive)) {
            showStep { showCurrentStep() }
        }
    }

    // first: the step cannot be shown, second: the view lies in the lower half of the screen
    private fun computeSidePlacement(toolTipInfo: ToolTipInfo): Pair<Boolean, Boolean> {
        val viewLocation = IntArray(2)
        toolTipInfo.view.getLocationInWindow(viewLocation)
        val viewY = viewLocation[1]
        val viewHeight = toolTipInfo.view.height
        val screenHeight = DensityUtil.getScreenSize(activity).second.toInt()

        val zeroHeight = viewHeight == 0 || toolTipInfo.view.visibility == View.GONE

        val invalid = (viewY < 0 || zeroHeight)
        // Example: screen height 1920, view at y 1000 with height 100: its bottom at 1100 fits,
        // and 1000 > 960 puts it in the lower half, so the tooltip goes on top. Negative y, zero
        // height or GONE always means skip.
        val cannotBeShown = (viewY + viewHeight > screenHeight && !toolTipInfo.showIfOutsideScreen) || invalid
        val top = viewY > (screenHeight / 2)

        return Pair(cannotBeShown, top)
    }

    private fun goToPreviousStep() {
        if (stepIndex <= 1) return
        try {
            tourGuide.cleanUp()
        } catch (e: Exception) {}

        // Stepping back two lands on the previous step's index, which showStep shows and
        // re-advances; e.g. showing step 2 (index 3) goes to index 1 and shows step 1.
        stepIndex -= 2
        // If that step cannot be shown, the walk keeps going backwards while earlier steps remain
        // and otherwise turns forward.
        showStep { if (stepIndex > 1) goToPreviousStep() else showCurrentStep() }
    }

    fun removeToolTip(toolTip: ToolTip) {
        steps.filter { it.toolTip == toolTip }.forEach { steps.remove(it) }
    }

    fun startTour() {
        prepareActivity()
        showCurrentStep(true)
    }

    fun nextOrStart() {
        // Acts as a toggle: a running tour is stopped, an idle one is started.
        if (stepIndex > 0) stopTour() else startTour()
    }

    fun addStep(
        view: View,
        content: String,
        style: Overlay.Style,
        showIfOutsideScreen: Boolean = false
    ): ToolTip {
        // content is "title|description" or just a description; "A|B|C" gives title A and
        // description B. The whole content is the id, so adding the same content again replaces
        // the earlier step, even for another view.
        val parts = content.split('|')

        return if (parts.count() > 1) {
            buildToolTip(
                view = view,
                title = parts[0],
                description = parts[1],
                id = content,
                autoSetOnClickListener = false,
                style = style,
                showIfOutsideScreen = showIfOutsideScreen
            )
        } else {
            buildToolTip(
                view = view,
                title = "",
                description = parts[0],
                id = content,
                autoSetOnClickListener = false,
                style = style,
                showIfOutsideScreen = showIfOutsideScreen
            )
        }
    }

    fun clearAll() {
        stopTour()
        steps.clear()
    }

    fun stopTour() {
        if (stepIndex > 0) {
            try {
                tourGuide.cleanUp()
            } catch (e: Exception) {}
        }
        stepIndex = 0
    }

    fun hasSteps(): Boolean = steps.count() > 0

    fun isRunning(): Boolean = stepIndex > 0

    fun removeStepsForView(view: View) {
        steps.filter { it.view == view }.forEach { steps.remove(it) }
    }

    fun removeStepById(id: String) {
        val toolTipInfo = steps.find { it.id == id }
        if (toolTipInfo != null) steps.remove(toolTipInfo)
    }

    private fun prepareActivity() {
        if (activity is BaseFragmentActivity) {
            activity.closeDrawerIfOpen()
        }
    }
}

/** The tour under the name the older callers use. */
typealias TourGuideHandler = TourController
typealias TourGuideSequenceHandler = TourController
typealias ToolTipInfo = de.elnovel.mvgfahrinfo.muenchen.common.general.util.ToolTipInfo
