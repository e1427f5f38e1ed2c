/*
 * Draws the theme's list divider under RecyclerView children whose view tag equals TAG_DIVIDER,
 * and under any child whose following child carries that tag. The constructor resolves the
 * drawable once, getItemOffsets reserves room for it below every item, and onDraw paints it into
 * that room. A divider between two tagged items is inset on the left by the upper child's left
 * padding; other dividers span the parent's padded width.
 */
package de.rendavia.ui.share.widget.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the theme's list divider below children tagged with {@link #TAG_DIVIDER} or followed
 * by such a child, so the line behaviour can be controlled via the view tag.
 */
public class EosDividerItemDecoration extends RecyclerView.ItemDecoration
{
    public static final String TAG_DIVIDER = "divider";

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private final Drawable mDivider;

    /**
     * Default divider will be used
     */
    public EosDividerItemDecoration(Context context)
    {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        mDivider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        // The save and restore pair keeps the canvas state unchanged for later drawing.
        c.save();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            final View child = parent.getChildAt(i);
            // For the last child, index i + 1 is out of range and getChildAt returns null, so its
            // next tag is null.
            final Object nextTag = (parent.getChildAt(i + 1) == null) ? null : parent.getChildAt(i + 1).getTag();
            final boolean childHasDivider = EosDividerItemDecoration.TAG_DIVIDER.equals(child.getTag());
            if (childHasDivider || EosDividerItemDecoration.TAG_DIVIDER.equals(nextTag))
            {
                int ls = parent.getPaddingLeft();
                int rs = parent.getWidth() - parent.getPaddingRight();
                // If both this child and the next are tagged, the line starts at the child's left
                // padding. If only one of them is tagged, it stays full width.
                if (childHasDivider && EosDividerItemDecoration.TAG_DIVIDER.equals(nextTag))
                {
                    ls = child.getPaddingLeft() + parent.getPaddingLeft();
                }

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider sits directly under the child's bottom margin, inside the space that
                // getItemOffsets reserved.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(ls, top, rs, bottom);
                mDivider.draw(c);
            }
        }
        c.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        // Every item gets this bottom offset, including untagged items that never draw a divider.
        outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
    }
}
