/*
 * Swipe handling for the plan list: only rows held by DownloadedPlanViewHolder with a Downloaded
 * item may be swiped, and no row can be dragged. While a row is displaced or actively swiped, a
 * dark red rectangle is painted over its full bounds before the superclass draws. Once the row
 * rests at zero offset, that area is cleared instead. A completed swipe hands the adapter position
 * and item to deleteCallback.
 */
package de.elnovel.mobitick.view.plan

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.g_2
import de.elnovel.mobitick.R

class SwipeToDeleteCallback constructor(context: Context, val deleteCallback: (Int, PlanListItem) -> Unit) : g_2.e_2() {

    private val background = ColorDrawable().apply { color = context.getColor(R.color.mt_accent_red_dark) }
    /**
     * Reused for every frame instead of allocating a Rect per draw.
     */
    private val backgroundBounds: Rect = Rect()
    /**
     * CLEAR mode erases the painted area to transparent, so no red stays under a row at rest.
     */
    private val clearPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.e0_2): Int {
        // Returning 0 gives no drag or swipe flags to captions, loading rows and available rows.
        if (viewHolder !is PlanListAdapter.DownloadedPlanViewHolder || viewHolder.item !is PlanListItem.Downloaded) {
            return 0
        }

        val dragFlags = 0
        // swipe left or right
        val swipeFlags = 12

        return g_2.e_2.makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.e0_2, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        backgroundBounds.apply {
            left = viewHolder.itemView.left
            right = viewHolder.itemView.right
            top = viewHolder.itemView.top
            bottom = viewHolder.itemView.bottom
        }

        // The row is at rest and not touched, so the area is erased rather than painted.
        if (dX == 0f && !isCurrentlyActive) {
            c.drawRect(backgroundBounds, clearPaint)
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            return
        }

        background.bounds = backgroundBounds
        background.draw(c)
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.e0_2, target: RecyclerView.e0_2): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.e0_2, direction: Int) {
        // Checks the broader PlanViewHolder type, and holders with no item are ignored.
        if (viewHolder !is PlanListAdapter.PlanViewHolder) {
            return
        }

        val item = viewHolder.item ?: return
        deleteCallback(viewHolder.absoluteAdapterPosition, item)
    }
}
