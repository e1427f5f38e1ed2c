/*
 * Turns TabView children into a tabbed pager: each tab becomes a clickable title in a row and a
 * page in a ViewFlipper. The tab_bar layout is inflated on construction, then bindChildViews finds
 * its parts and moves XML-declared TabViews into the flipper; addTab does the same for tabs added
 * later. tabTitles, tabViews and the flipper's children are appended together, so one index refers
 * to the same tab in all three, and selectedIndex points into them. Every selection runs through
 * TabClickListener, whether it comes from a tap, from selectTab or from a horizontal fling.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.views.tabs

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TextView
import android.widget.ViewFlipper
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.AndroidVersion
import analytics.Analytics as Tracker
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.VialogTextView

class TabBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    /**
     * Kept index-aligned with tabTitles and the flipper's children.
     */
    private var tabViews: MutableList<TabView>? = null

    private var tabTitles: MutableList<TextView>? = null
    private var titlesContainer: LinearLayout? = null
    private var contentFlipper: ViewFlipper? = null
    private var titleDescription: TextView? = null
    /**
     * Stays null until the first title is added, then holds the index of the active tab.
     */
    private var selectedIndex: Int? = null
    private var onTabChangeListener: OnTabChangeListener? = null
    private var gestureDetector: GestureDetector? = null

    /**
     * Turned off only while selectTab runs, so a tab selected from code switches without a slide
     * animation.
     */
    private var animationEnabled = true

    /**
     * The inflated container becomes a child next to any TabViews declared in XML; bindChildViews
     * later tells them apart by id and type.
     */
    init {
        initViews()
    }

    /**
     * Titles created during binding get no listener from addTabTitle, so this gives title i a
     * listener bound to index i.
     */
    private fun attachClickListeners() {
        for (i in tabTitles!!.indices) {
            setClickListenerToTabTitle(i)
        }
    }

    private fun addTabTitle(tabView: TabView): Int {

        // Fires when a tab is added, not when it is selected; a description "info" is tracked as
        // "more_tab/info".
        Tracker.trackScreen("more_tab/" + tabView.description)

        val titleText: TextView
        val titleIcon = tabView.titleIcon
        // A non-empty icon string gives a black icon-font title; otherwise the text title is
        // shown, with "- ? -" when it is null.
        if (titleIcon.isNotEmpty()) {
            titleText = IconFontTextView.create(titleIcon, 34f, context).apply { setTextColor(Color.BLACK) }
        } else {
            titleText = VialogTextView(context)
            titleText.text = tabView.title ?: "- ? -"
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.tab_item_title_text))
            titleText.setPadding(0, resources.getDimensionPixelSize(R.dimen.tab_item_title_padding_top), 0, resources.getDimensionPixelSize(R.dimen.tab_item_title_padding_bottom))
        }
        // Height is 36dp converted to pixels, and weight 1 makes every title take an equal share
        // of the row's leftover width.
        val titleParams = TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f, resources.displayMetrics).toInt(), 1.0f)
        titleText.layoutParams = titleParams
        titleText.gravity = Gravity.CENTER
        if (selectedIndex == null) { // First entry is selected every time pre given
            if (tabTitles!!.isEmpty()) { // Select first Item
                titleText.setBackgroundResource(R.drawable.tab_bar_item_active)
                selectedIndex = 0
            } else {
                titleText.setBackgroundResource(R.drawable.tab_bar_item_inactive)
            }
        } else { // Always deselect every new added item or view
            titleText.setBackgroundResource(R.drawable.tab_bar_item_inactive)
        }

        titlesContainer!!.addView(titleText) // Append Titles to the Container
        tabTitles!!.add(titleText) // Add Title to the own List

        // Added in the same call as the title, so the flipper child index always equals the title
        // index.
        contentFlipper!!.addView(tabView) // Append View to Flipper to enable the swiping

        // For example, adding a third tab makes the list size 3 and returns index 2.
        return tabTitles!!.size - 1 // return added Index
    }

    private fun initViews() {
        tabTitles = ArrayList()
        tabViews = ArrayList()
        gestureDetector = GestureDetector(context, FlingListener())
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.tab_bar, this)
    }

    private fun bindChildViews() {

        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            if (childView.id == R.id.tab_bar_container) { // this is the Container
                titlesContainer = childView.findViewById<View>(R.id.tab_bar_titles) as LinearLayout
                titleDescription = childView.findViewById<View>(R.id.tab_bar_title_description) as TextView
                contentFlipper = childView.findViewById<View>(R.id.tab_bar_contents) as ViewFlipper
            } else if (childView is TabView) { // Add all the content views in order to the internal list
                tabViews!!.add(childView)
            }
        }

        // TabViews can now be bound to Titles and content
        for (tabView in tabViews!!) {
            // A view can have only one parent, so each TabView must be detached from this layout
            // before addTabTitle puts it into the flipper.
            removeView(tabView)
            addTabTitle(tabView)
        }
    }

    private fun setClickListenerToTabTitle(i: Int) {
        tabTitles!![i].setOnClickListener(TabClickListener(i))
    }

    fun addTab(tabView: TabView) {
        // When the view was built in code, onFinishInflate has not run, so binding happens here on
        // the first addTab instead.
        if (titlesContainer == null) bindChildViews()
        tabViews!!.add(tabView)
        val newIndex = addTabTitle(tabView)
        // attachClickListeners only covered the titles that existed at inflate time, so a later
        // tab gets its listener here.
        setClickListenerToTabTitle(newIndex)
    }

    /**
     * Goes through the same click path as a tap, with animation off; an index outside the titles
     * throws IndexOutOfBoundsException.
     */
    fun selectTab(newTabIndex: Int) {
        animationEnabled = false
        // callOnClick exists only from API level 15, so older versions fall back to performClick.
        if (AndroidVersion.isEarlierThan(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
            tabTitles!![newTabIndex].performClick()
        } else {
            tabTitles!![newTabIndex].callOnClick()
        }
        animationEnabled = true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        bindChildViews()
        attachClickListeners()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector sees every event; the event is consumed when either the detector or super
        // handles it.
        val handled = gestureDetector!!.onTouchEvent(event)
        return super.onTouchEvent(event) || handled
    }

    private inner class FlingListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true claims the down event, so this view receives the rest of the gesture and
         * the detector can report a fling.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        /**
         * Only the horizontal direction counts, not the speed. With four tabs, a leftward fling on
         * index 3 wraps to (3+1)%4=0, and a rightward fling on index 0 wraps to (0-1+4)%4=3. A
         * fling with no horizontal movement, or one made before any tab exists, changes nothing.
         */
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val current = selectedIndex
            if (current != null && e1.x > e2.x) {
                val next = (current + 1) % tabTitles!!.size
                TabClickListener(next).onClick(tabTitles!![next])
            }
            if (current != null && e1.x < e2.x) {
                val previous = (current - 1 + tabTitles!!.size) % tabTitles!!.size
                TabClickListener(previous).onClick(tabTitles!![previous])
            }
            return super.onFling(e1, e2, velocityX, velocityY)
        }
    }

    private inner class TabClickListener(private val index: Int) : View.OnClickListener {

        override fun onClick(v: View) {
            // This reads as index < (selectedIndex ?: 0). Going from tab 2 to tab 0 gives true,
            // and the right animations are used; going to tab 3 gives false. It is null when
            // animations are off.
            val isRight: Boolean? = if (animationEnabled) index < selectedIndex ?: 0 else null

            // Deselect previously selected tab
            tabTitles!![selectedIndex!!].setBackgroundResource(R.drawable.tab_bar_item_inactive)
            // Activated after the deselect, so tapping the tab that is already active leaves it
            // active.
            tabTitles!![index].setBackgroundResource(R.drawable.tab_bar_item_active)

            val description = tabViews!![index].description
            // An empty description leaves the description view with its previous text and
            // visibility.
            if (description.isNotEmpty()) {
                titleDescription!!.visibility = View.VISIBLE
                titleDescription!!.text = description
            }

            if (animationEnabled) {
                if (isRight == true) {
                    contentFlipper!!.inAnimation = AnimationUtils.loadAnimation(context, R.anim.right_in)
                    contentFlipper!!.outAnimation = AnimationUtils.loadAnimation(context, R.anim.right_out)
                } else {
                    contentFlipper!!.inAnimation = AnimationUtils.loadAnimation(context, R.anim.left_in)
                    contentFlipper!!.outAnimation = AnimationUtils.loadAnimation(context, R.anim.left_out)
                }
            }

            contentFlipper!!.displayedChild = index
            selectedIndex = index
            // Runs after selectedIndex is updated, so the listener sees the new state.
            onTabChangeListener?.onTabSelected(tabViews!![index], index)
        }
    }

    fun setOnTabChangeListener(tabChangeListener: OnTabChangeListener) {
        // Holds a single listener; each call replaces the previous one.
        onTabChangeListener = tabChangeListener
    }

    interface OnTabChangeListener {
        fun onTabSelected(tabView: TabView, index: Int)
    }

    companion object
}
