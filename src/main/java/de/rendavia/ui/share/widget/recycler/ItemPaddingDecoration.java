/*
 * Surrounds each RecyclerView item with the same fixed offset on all four sides.
 */
package de.rendavia.ui.share.widget.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemPaddingDecoration extends RecyclerView.ItemDecoration
{
    private final int mPadding;

    public ItemPaddingDecoration(int padding)
    {
        mPadding = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);

        // This replaces whatever the super call wrote, so two neighbouring items end up separated
        // by twice the padding.
        outRect.set(mPadding, mPadding, mPadding, mPadding);
    }
}
