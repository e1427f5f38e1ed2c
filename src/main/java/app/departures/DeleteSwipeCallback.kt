/*
 * Draws a delete cue behind a RecyclerView row while it is swiped left: a coloured band grows from
 * the right edge as the row moves, and the delete icon sits vertically centred near that edge.
 * Drag and drop is turned off and only left swipes are accepted. Subclasses must supply onSwiped,
 * which is why the class is abstract. When the row rests again without a touch, the revealed area
 * is cleared with a CLEAR transfer mode and the icon is hidden before the default drawing runs.
 */
package app.departures

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import de.elnovel.mvgfahrinfo.muenchen.R

/**
 * No drag directions and only LEFT as swipe direction, so dX is zero or negative in onChildDraw.
 */
abstract class DeleteSwipeCallback(private val context: Context) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
    private val deleteIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_delete)
    /**
     * A missing drawable gives a zero size, so the icon position maths below still runs without a
     * null check.
     */
    private val iconWidth = deleteIcon?.intrinsicWidth ?: 0
    private val iconHeight = deleteIcon?.intrinsicHeight ?: 0

    /**
     * The CLEAR mode erases the pixels to transparent rather than painting over them with a
     * colour.
     */
    private fun clearRect(canvas: Canvas?, left: Float, top: Float, right: Float, bottom: Float) {
        val paint = Paint().apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        canvas?.drawRect(left, top, right, bottom, paint)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return false // Don't handle drag & drop
    }

    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView
        val itemHeight = itemView.bottom - itemView.top

        if (dX == 0f && !isCurrentlyActive) {
            // Clear the background when the swipe is reset
            clearRect(canvas, itemView.right + dX, itemView.top.toFloat(), itemView.right.toFloat(), itemView.bottom.toFloat())
            deleteIcon?.setVisible(false, false)
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            return
        }

        // Draw the delete background
        val background = ColorDrawable(ContextCompat.getColor(context, R.color.delete_swipe_background))
        // dX is negative while swiping, so the left edge is right plus dX: right 1080 and dX -200
        // give a band from 880 to 1080.
        background.setBounds(
            itemView.right + dX.toInt(),
            itemView.top,
            itemView.right,
            itemView.bottom
        )
        background.draw(canvas)

        // Calculate the position of the delete icon
        val iconTop = itemView.top + (itemHeight - iconHeight) / 2
        // The side margin equals the vertical gap, so the icon is as far from the right edge as
        // from the top: row height 160 and icon 48 give margin 56, and the icon spans right-104 to
        // right-56.
        val iconMargin = (itemHeight - iconHeight) / 2
        val iconLeft = itemView.right - iconMargin - iconWidth
        val iconRight = itemView.right - iconMargin
        val iconBottom = iconTop + iconHeight

        deleteIcon?.setBounds(iconLeft, iconTop, iconRight, iconBottom)
        deleteIcon?.draw(canvas)
        deleteIcon?.setVisible(true, false)

        // The default drawing moves the row by dX after the background is drawn, so the row covers
        // the band except for the part it has uncovered.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
