/*
 * Lets the user pick a contiguous range of zones from a horizontal row of buttons, either by
 * tapping buttons or by dragging two circular handles laid over the row. The buttons sit in an
 * inner LinearLayout with weighted spacers, while the handles are separate children of this
 * FrameLayout that layoutDragHandles positions by hand. The zoneRange getter never reads a stored
 * value; it derives the range from the buttons the two handles are anchored to, so every change
 * goes through anchorTo, which also refreshes the button states. Taps and drag releases both run
 * the maximum-length check in handleZoneRangeChanged before reporting through onZoneRangeChanged.
 * onDraw paints the selection and highlight bands behind the buttons.
 */
package de.elnovel.mobitick.view.product.attributes.zones.v1

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space

import androidx.core.content.ContextCompat

import de.elnovel.mobitick.R
import de.elnovel.mobitick.model.Zone
import de.elnovel.mobitick.model.ZoneRange
import de.elnovel.mobitick.view.product.attributes.zones.ZoneRangePicker

import kotlin.math.abs

/**
 * Implements ZoneRangePicker as a FrameLayout whose children are added in the order button row,
 * left handle view, right handle view, so the handles are drawn over the buttons.
 */
class ZoneRangePickerV1(context: Context, private val attrs: AttributeSet?) :
    FrameLayout(context, attrs), ZoneRangePicker {
    // [dragHandleCatchZoneRatio] defines the ratio of the area (diameter of the shown drag handle +
    // an additional "catch area" of the same size around the drag handle) which is detecting
    // drag actions for the corresponding drag handle.
    private val dragHandleCatchZoneRatio = 2.0f

    /**
     * Widths are layout weight units shared by the whole row: the first zone button gets 1.75,
     * each other button 1.0, each gap 0.1, and the two end spacers under the handles 0.25 each.
     */
    private val firstZoneButtonWeight = 1.75f
    private val zoneButtonWidthWeight = 1.0f
    private val dragHandleWeight = 0.5f
    private val zoneButtonSpacerWeight = 0.1f

    /**
     * Fill for the band marking the current selection, drawn between the centres of the two
     * anchored buttons.
     */
    private val paintBackgroundSelection =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, R.color.mt_zone_range_picker_selection)
        }

    /**
     * Fill for the band marking highlightZoneRange; it is drawn after the selection band, so it
     * covers that band where they overlap.
     */
    private val paintHighlightBackgroundSelection =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, R.color.mt_zone_range_picker_highlight)
        }

    /**
     * The order of this list sets the button order and the indices used by shrinkZoneRangeTo.
     */
    override var zones: List<Zone> =
        listOf(
            Zone.ZONE_M,
            Zone.ZONE_1,
            Zone.ZONE_2,
            Zone.ZONE_3,
            Zone.ZONE_4,
            Zone.ZONE_5,
            Zone.ZONE_6
        )
        set(value) {
            // An empty list is rejected because the handles and zoneRange need a first button to
            // anchor to.
            if (value.isEmpty()) {
                throw IllegalArgumentException("At least one zone must be provided")
            }
            field = value
            // Rebuilding the buttons re-anchors both handles to the first button, so afterwards
            // zoneRange reads back as a single-zone range of the first zone.
            initZoneButtons()
        }

    /**
     * The initial field value is not read back; the getter below derives the range from the handle
     * anchors.
     */
    override var zoneRange: ZoneRange = ZoneRange(zones.first(), zones.first())
        set(value) {
            // Both zones must have a button (ZONE_M_6_GERMANY counts while ZONE_M is present),
            // because the getter asserts non-null anchors. moveToAnchor snaps the handles at once,
            // without animation.
            leftDragHandle.anchorTo(getButtonForZone(value.from)).moveToAnchor()
            rightDragHandle.anchorTo(getButtonForZone(value.to)).moveToAnchor()
            field = value

            // May assign zoneRange again with a shortened range when maxSelectableZones is
            // exceeded, re-entering this setter. onZoneRangeChanged is not called from here.
            handleZoneRangeChanged(zoneRange)
            layoutDragHandles()
        }
        get() {
            // Because ZONE_M_6_GERMANY shares the ZONE_M button, setting a range that starts at
            // ZONE_M_6_GERMANY reads back as starting at ZONE_M.
            val from = leftDragHandle.anchorButton!!.zone
            val to = rightDragHandle.anchorButton!!.zone
            return ZoneRange(from, to)
        }

    override var onZoneRangeChanged: (ZoneRange) -> Unit = {}

    override var markZones: ZoneRange? = null
        set(value) {
            field = value
            updateZoneButtons()
        }

    override var highlightZoneRange: ZoneRange? = null
        set(value) {
            field = value
            updateZoneButtons()
        }

    /**
     * Null means no limit. The limit is only checked when the range changes, so setting it alone
     * does not shorten the current selection.
     */
    override var maxSelectableZones: Int? = null

    /**
     * Same order as zones; updateZoneButtons compares positions in this list.
     */
    private var zoneButtons: List<ZoneRangeButtonView> = emptyList()
    /**
     * True from the first move event until the snap animation ends. While it is set,
     * layoutDragHandles leaves the handles where the finger or the animation put them instead of
     * snapping them to their anchors.
     */
    private var isDragging = false
    /**
     * Touch x at ACTION_DOWN, in the touched handle's own coordinates; one field serves both
     * handles.
     */
    private var dragGrabX = 0f

    private val zoneButtonsLayout = LinearLayout(context, attrs)
    private val leftDragHandle = DragHandle(context, attrs, anchorSide = AnchorSide.LEFT)
    private val rightDragHandle = DragHandle(context, attrs, anchorSide = AnchorSide.RIGHT)
    /**
     * Range after the last maximum-length check, used to tell whether the start of the range moved
     * outward.
     */
    private var previousZoneRange: ZoneRange? = null

    init {
        // ViewGroups skip onDraw by default; without this the selection and highlight bands would
        // not be painted.
        setWillNotDraw(false)
        addView(zoneButtonsLayout)
        addView(leftDragHandle.view)
        addView(rightDragHandle.view)

        // Runs after the handles exist because it anchors them to the first button.
        initZoneButtons()

        leftDragHandle.view.setOnTouchListener { _, event ->
            when (event.action) {
                // Returning true for the down event makes this listener receive the following
                // move, up and cancel events.
                MotionEvent.ACTION_DOWN -> {
                    dragGrabX = event.x
                    true
                }
                MotionEvent.ACTION_MOVE -> updateLeftDragHandlePosition(event.x)
                MotionEvent.ACTION_UP -> settleDragHandle(leftDragHandle)
                // A cancelled gesture snaps to the nearest button just like a release.
                MotionEvent.ACTION_CANCEL -> settleDragHandle(leftDragHandle)
                else -> true
            }
        }

        // Same handling as the left handle; moveBy applies the right handle's movement limits.
        rightDragHandle.view.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    dragGrabX = event.x
                    true
                }
                MotionEvent.ACTION_MOVE -> updateRightDragHandlePosition(event.x)
                MotionEvent.ACTION_UP -> settleDragHandle(rightDragHandle)
                MotionEvent.ACTION_CANCEL -> settleDragHandle(rightDragHandle)
                else -> true
            }
        }
    }

    /**
     * For the default seven zones: 1.75 + 6 × 1.0 for the buttons, 6 × 0.1 for the gaps and 0.5
     * for the two end spacers, giving 8.85.
     */
    private fun computeLayoutWeightSum(): Float {
        return zoneButtons.map { it.weight }.sum() +
                // add additional weight of a spacer between the buttons except the last one
                (zoneButtons.size - 1) * zoneButtonSpacerWeight +
                // add the width of the drag handles which are "above" the first and the last zone
                dragHandleWeight
    }

    /**
     * Draws the highlight band from the centre of the start button to the centre of the end
     * button, across the full height. Nothing is drawn if either zone has no button.
     */
    private fun drawFixZoneRangeBackgroundRect(canvas: Canvas) {
        val highlightZoneRange = this.highlightZoneRange
        if (highlightZoneRange != null) {
            val fromButton = getButtonForZone(highlightZoneRange.from)
            val toButton = getButtonForZone(highlightZoneRange.to)
            if (fromButton != null && toButton != null) {
                canvas.drawRect(
                    (fromButton.left + fromButton.width / 2).toFloat(),
                    0f,
                    (toButton.right - toButton.width / 2).toFloat(),
                    height.toFloat(),
                    paintHighlightBackgroundSelection
                )
            }
        }
    }

    /**
     * For a single-zone range both edges fall at the same x, so the band has zero width.
     */
    private fun drawSelectionBackgroundRect(canvas: Canvas) {
        val leftAnchorButton = leftDragHandle.anchorButton
        val rightAnchorButton = rightDragHandle.anchorButton
        if (leftAnchorButton != null && rightAnchorButton != null) {
            canvas.drawRect(
                (leftAnchorButton.left + leftAnchorButton.width / 2).toFloat(),
                0f,
                (rightAnchorButton.right - rightAnchorButton.width / 2).toFloat(),
                height.toFloat(),
                paintBackgroundSelection
            )
        }
    }

    /**
     * Compares zones by enum order. A zone ordered before from becomes the new start, and any
     * other zone becomes the new end, so tapping a zone past to stretches the range up to it.
     */
    private fun extendZoneRangeTo(zone: Zone): ZoneRange {
        return if (zone < zoneRange.from) {
            ZoneRange(zone, zoneRange.to)
        } else {
            ZoneRange(zoneRange.from, zone)
        }
    }

    /**
     * Returns the first matching button, or null when no button shows the zone.
     */
    private fun getButtonForZone(zone: Zone): ZoneRangeButtonView? {
        return zoneButtons.firstOrNull {
            it.zone == zone ||
                    // the German M_6 zone is represented by the "M" zone button
                    (zone == Zone.ZONE_M_6_GERMANY && it.zone == Zone.ZONE_M)
        }
    }

    /**
     * Uses the handle's centre x. The left handle considers buttons that start left of the right
     * handle and picks the one whose left edge is closest. The right handle considers buttons that
     * start right of the left handle and compares right edges. These match the edges each side
     * anchors to. With centre 220 and left edges at 150 and 260, the distances are 70 and 40, so
     * the second button wins. Returns null if no button passes the filter.
     */
    private fun getNearestButtonTo(dragHandle: DragHandle): ZoneRangeButtonView? {
        val x = dragHandle.positionLeft + dragHandle.width / 2
        return if (dragHandle.anchorSide == AnchorSide.LEFT) {
            zoneButtons.filter { it.left < rightDragHandle.positionLeft }.minByOrNull {
                abs(it.left - x)
            }
        } else {
            zoneButtons.filter { it.left > leftDragHandle.positionLeft }.minByOrNull {
                abs(it.right - x)
            }
        }
    }

    /**
     * Acts only when a limit is set and exceeded. fromZoneWasExtended is true when the new start
     * lies before the previous start by ordinal, and it defaults to true when no earlier range is
     * recorded.
     */
    private fun handleZoneRangeChanged(zoneRange: ZoneRange) {
        maxSelectableZones?.let { maxZoneRangeLength ->
            if (zoneRange.length > maxZoneRangeLength) {
                // Assigning through the setter re-anchors the handles and re-enters this method,
                // which records previousZoneRange for the reduced range.
                this.zoneRange = zoneRange.reduceToMaxZoneCount(
                    maxZoneCount = maxZoneRangeLength,
                    fromZoneWasExtended = previousZoneRange?.let {
                        zoneRange.from.ordinal < it.from.ordinal
                    } ?: true
                )
            }
        }
        // Reads the getter, so it records the range after any reduction.
        previousZoneRange = this.zoneRange
    }

    /**
     * Creates one button per zone, the first wider and round-rect shaped, the rest oval. Rebuilds
     * the row as end spacer, buttons separated by gap spacers, end spacer.
     */
    private fun initZoneButtons() {
        zoneButtons = zones.mapIndexed { index, zone ->
            ZoneRangeButtonView(
                context,
                attrs,
                zone,
                ZoneRangeButtonView.Shape.ROUND_RECT.takeIf {
                    index == 0
                } ?: ZoneRangeButtonView.Shape.OVAL
            ).apply {
                weight = firstZoneButtonWeight.takeIf {
                    index == 0
                } ?: zoneButtonWidthWeight

                setOnClickListener {
                    onZoneButtonClicked(this)
                }
            }
        }

        zoneButtonsLayout.removeAllViews()
        zoneButtonsLayout.orientation = LinearLayout.HORIZONTAL
        zoneButtonsLayout.gravity = Gravity.CENTER

        // Must run after zoneButtons is replaced, since the sum comes from the new buttons'
        // weights.
        zoneButtonsLayout.weightSum = computeLayoutWeightSum()
        zoneButtonsLayout.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )

        // add the "space" which will be overlayed by the first drag handle
        zoneButtonsLayout.addView(createZoneButtonSpacer(dragHandleWeight / 2))
        zoneButtons.forEach { button ->
            zoneButtonsLayout.addView(button)
            if (button != zoneButtons.last()) {
                zoneButtonsLayout.addView(createZoneButtonSpacer(zoneButtonSpacerWeight))
            }
        }
        // add the "space" which will be overlayed by the second drag handle
        zoneButtonsLayout.addView(createZoneButtonSpacer(dragHandleWeight / 2))

        // Both handles start on the first button, which gives a single-zone selection.
        if (zones.isNotEmpty()) {
            leftDragHandle.anchorTo(zoneButtons.first())
            rightDragHandle.anchorTo(zoneButtons.first())
            leftDragHandle.view.visibility = VISIBLE
            rightDragHandle.view.visibility = VISIBLE
        } else {
            leftDragHandle.view.visibility = GONE
            rightDragHandle.view.visibility = GONE
        }
    }

    /**
     * A zero-width spacer whose share of the row comes only from its weight.
     */
    private fun createZoneButtonSpacer(weight: Float): Space {
        return Space(context, attrs).apply {
            layoutParams = LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, weight
            )
        }
    }

    /**
     * Snaps both handles to their anchors unless a drag or snap animation is in progress, then
     * centres both vertically. The left handle's height serves for both, since onMeasure gives
     * both handles the same square size.
     */
    private fun layoutDragHandles() {
        if (!isDragging) {
            leftDragHandle.moveToAnchor()
            rightDragHandle.moveToAnchor()
        }

        val top = (height - leftDragHandle.height) / 2
        val bottom = top + leftDragHandle.height

        // Positions are in this view's coordinates and override where super.onLayout placed the
        // handle views.
        leftDragHandle.view.layout(
            leftDragHandle.positionLeft,
            top,
            leftDragHandle.positionRight,
            bottom
        )
        rightDragHandle.view.layout(
            rightDragHandle.positionLeft,
            top,
            rightDragHandle.positionRight,
            bottom
        )
    }

    /**
     * Tapping inside the range shrinks it toward the tapped zone, and tapping outside extends it.
     * The setter applies the limit, so the callback receives the range as read back afterwards.
     */
    private fun onZoneButtonClicked(zoneButton: ZoneRangeButtonView) {
        val clickedZone = zoneButton.zone

        zoneRange = if (zoneRange.contains(clickedZone)) {
            shrinkZoneRangeTo(clickedZone)
        } else {
            extendZoneRangeTo(clickedZone)
        }

        onZoneRangeChanged(zoneRange)
    }

    /**
     * Anchors the handle to the nearest button at once, so zoneRange and the callback already
     * reflect the new range while the 300 ms snap animation is still running. isDragging is
     * cleared only when that animation ends.
     */
    private fun settleDragHandle(dragHandle: DragHandle): Boolean {
        dragHandle
            .anchorTo(getNearestButtonTo(dragHandle))
            .animateToAnchorAnd {
                isDragging = false
            }

        handleZoneRangeChanged(zoneRange)
        onZoneRangeChanged(zoneRange)

        // Consumes the up or cancel event.
        return true
    }

    /**
     * When length is 2 the range collapses to the tapped zone. Otherwise the end closer to the
     * tapped zone by list index moves onto it, and a tie moves the right end. For a range at
     * indices 1 to 5, tapping index 2 (1 vs 3) gives 2 to 5, and tapping index 3 (2 vs 2) gives 1
     * to 3. Tapping the start or end of a longer range returns it unchanged.
     */
    private fun shrinkZoneRangeTo(zone: Zone): ZoneRange {
        return if (zoneRange.length == 2) {
            // in this case we cannot shrink more because (from, to) must not be empty
            ZoneRange(zone, zone)
        } else {
            // the reducer zone is either closer to the left range border or to the right
            val reducerZoneCloserToLeftBorder = zones.indexOf(zone) - zones.indexOf(zoneRange.from) <
                    zones.indexOf(zoneRange.to) - zones.indexOf(zone)

            if (reducerZoneCloserToLeftBorder) {
                ZoneRange(zone, zoneRange.to)
            } else {
                ZoneRange(zoneRange.from, zone)
            }
        }
    }

    private fun updateLeftDragHandlePosition(x: Float): Boolean {
        isDragging = true
        // event.x is in the handle's own coordinates, so its distance from the point grabbed at
        // ACTION_DOWN is applied as an offset from the handle's current left edge.
        leftDragHandle.moveBy((x - dragGrabX).toInt())
        return true
    }

    /**
     * Same offset logic as the left handle.
     */
    private fun updateRightDragHandlePosition(x: Float): Boolean {
        isDragging = true
        rightDragHandle.moveBy((x - dragGrabX).toInt())
        return true
    }

    /**
     * Recomputes every button's selection, highlight and dot state. Selection bounds are the
     * anchors' positions in zoneButtons. An absent highlight or mark range sets both of its bounds
     * to -1, which no button index satisfies.
     */
    private fun updateZoneButtons() {
        val leftButtonIndex = zoneButtons.indexOf(leftDragHandle.anchorButton)
        val rightButtonIndex = zoneButtons.indexOf(rightDragHandle.anchorButton)

        val highlightStartIndex = highlightZoneRange?.from?.toIndex() ?: -1
        val highlightEndIndex = highlightZoneRange?.to?.toIndex() ?: -1


        val dotStartIndex = markZones?.from?.toIndex() ?: -1
        val dotEndIndex = markZones?.to?.toIndex() ?: -1

        for (index in zoneButtons.indices) {
            val inSelection = leftButtonIndex <= index && index <= rightButtonIndex
            val isHighlighted = highlightStartIndex <= index && index <= highlightEndIndex

            // The two flags give four states; a button that is both selected and highlighted gets
            // a combined state rather than one overriding the other.
            when {
                !inSelection && !isHighlighted -> zoneButtons[index].markAsUnselected()
                !inSelection && isHighlighted -> zoneButtons[index].markAsUnselectedHighlighted()
                inSelection && isHighlighted -> zoneButtons[index].markAsSelectedHighlighted()
                else -> zoneButtons[index].markAsSelected()
            }

            zoneButtons[index].setShowDot(
                dotStartIndex <= index && index <= dotEndIndex
            )
        }
    }

    /**
     * Bands are painted before super.onDraw and before the children, so they appear behind the
     * buttons and handles.
     */
    override fun onDraw(canvas: Canvas) {
        drawSelectionBackgroundRect(canvas)
        drawFixZoneRangeBackgroundRect(canvas)
        super.onDraw(canvas)
    }

    /**
     * Handles are placed after the default layout so their manual positions take effect.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        layoutDragHandles()
    }

    /**
     * Sizes come from the width alone: one weight unit of width becomes the row height, and each
     * handle view gets a square twice the width of the 0.5 end-spacer weight. With an exact width
     * of 885 px and the default sum of 8.85, the row is 100 px high and each handle view is 100 px
     * square, showing a 50 px circle.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val layoutWeightSum = computeLayoutWeightSum()
        val buttonHeight = MeasureSpec.getSize(widthMeasureSpec) * zoneButtonWidthWeight / layoutWeightSum
        zoneButtonsLayout.measure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(
                buttonHeight.toInt(), MeasureSpec.EXACTLY
            )
        )
        val size = MeasureSpec.makeMeasureSpec(
            (dragHandleCatchZoneRatio * (dragHandleWeight / layoutWeightSum * zoneButtonsLayout.measuredWidth)).toInt(),
            MeasureSpec.EXACTLY
        )
        leftDragHandle.view.measure(size, size)
        rightDragHandle.view.measure(size, size)
        setMeasuredDimension(
            zoneButtonsLayout.measuredWidth,
            zoneButtonsLayout.measuredHeight
        )
    }

    /**
     * Square touch target whose centre holds the visible circle at 1/dragHandleCatchZoneRatio of
     * its size; the rest of the square is catch area.
     */
    private inner class DragHandleView(context: Context, attrs: AttributeSet?) :
        FrameLayout(context, attrs) {
        private val shownHandle: View = run {
            val displayMetrics = context.resources.displayMetrics
            val strokeColor = ContextCompat.getColor(context, R.color.mt_zone_range_picker_drag_stroke)
            val backgroundColor = ContextCompat.getColor(context, R.color.mt_zone_range_picker_drag_background)

            ImageView(context, attrs).apply {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    // A 3 dp outline converted to pixels for the current display density.
                    val strokeWidthPixels = TypedValue
                        .applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            3f,
                            displayMetrics
                        )
                        .toInt()
                    setStroke(strokeWidthPixels, strokeColor)
                    setColor(backgroundColor)
                }
                layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                }
                // The listener declines every event, so touches on the circle fall through to the
                // enclosing view's listener, like touches in the catch area.
                setOnTouchListener { _, _ -> false }
            }
        }

        init {
            addView(shownHandle)
        }

        /**
         * A 100 px handle view with ratio 2.0 measures the visible circle to exactly 50 px.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            val size = MeasureSpec.makeMeasureSpec(
                (measuredWidth / dragHandleCatchZoneRatio).toInt(),
                MeasureSpec.EXACTLY
            )
            shownHandle.measure(size, size)
        }
    }

    private enum class AnchorSide {
        LEFT, RIGHT
    }

    /**
     * Tracks one handle's horizontal position in the picker's coordinates and the button it
     * belongs to. positionLeft can differ from the anchored position while dragging or animating.
     */
    private inner class DragHandle(
        context: Context,
        attrs: AttributeSet?,
        var positionLeft: Int = 0,
        var anchorSide: AnchorSide,
        var anchorButton: ZoneRangeButtonView? = null,
    ) {
        val view = DragHandleView(context, attrs)

        val height: Int get() = view.height
        val positionRight: Int get() = positionLeft + view.width
        val width: Int get() = view.width

        /**
         * Refreshes button states on every anchor change and returns this for chaining with
         * moveToAnchor or animateToAnchorAnd. It does not move the handle.
         */
        fun anchorTo(button: ZoneRangeButtonView?): DragHandle {
            anchorButton = button
            updateZoneButtons()
            return this
        }

        /**
         * Animates positionLeft from its current value to the anchored position over 300 ms,
         * re-laying out the handles on each frame. Without an anchor it returns at once and
         * onAnimationEnd is not run.
         */
        fun animateToAnchorAnd(onAnimationEnd: () -> Unit = {}) {
            if (anchorButton == null) {
                return
            }
            val anchoredPositionLeft = computeAnchoredPositionLeft()

            val animation = ValueAnimator
                .ofInt(positionLeft, anchoredPositionLeft)
                .apply {
                    duration = 300L

                    addUpdateListener {
                        positionLeft = it.animatedValue as Int
                        layoutDragHandles()
                    }

                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            onAnimationEnd()
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                }

            animation.start()
        }


        /**
         * Centres the handle on the anchor button's left edge for LEFT and on its right edge for
         * RIGHT. For a button from 200 to 300 px and a 100 px handle, this gives 150 for LEFT and
         * 250 for RIGHT.
         */
        private fun computeAnchoredPositionLeft(): Int {
            return when (anchorSide) {
                AnchorSide.LEFT -> anchorButton!!.left - view.width / 2
                AnchorSide.RIGHT -> anchorButton!!.right - view.width / 2
            }
        }

        /**
         * A step that would cross a limit is dropped entirely rather than clamped. The left handle
         * must stay right of x = 0 and end before the right handle starts. The right handle must
         * start after the left handle ends and end before the picker's width. A left handle at 10
         * receiving -10 stays at 10, since 0 is not greater than 0.
         */
        fun moveBy(x: Int) {
            val canMove = when (anchorSide) {
                AnchorSide.LEFT -> {
                    positionLeft + x + width < rightDragHandle.positionLeft &&
                            positionLeft + x > 0
                }

                AnchorSide.RIGHT -> {
                    positionLeft + x > leftDragHandle.positionRight &&
                            positionLeft + x + width < this@ZoneRangePickerV1.width
                }
            }

            if (canMove) {
                positionLeft += x
                layoutDragHandles()
            }
        }

        /**
         * Jumps to the anchored position without animating; the caller lays the view out
         * afterwards.
         */
        fun moveToAnchor() {
            if (anchorButton == null) {
                return
            }
            positionLeft = computeAnchoredPositionLeft()
        }
    }
}
