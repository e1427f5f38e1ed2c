/*
 * Image view that, when adjust-view-bounds is on, derives the free dimension from the exactly
 * fixed one using the drawable's aspect ratio. setAdjustViewBounds records the flag because
 * onMeasure reads it, and every other case uses the platform measurement.
 */
package de.rendavia.ui.share.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Modified {@link android.widget.ImageView}.
 * Always respects the aspect ratio when computing the view size if you set {@link #setAdjustViewBounds(boolean)} to true.
 */
public class AdjustableImageView extends AppCompatImageView {

    /**
     * Mirrors the value last passed to setAdjustViewBounds and is false until then.
     */
    boolean viewBoundsAreAdjustable;

    public AdjustableImageView(final Context context) {
        super(context);
    }

    public AdjustableImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustableImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        this.viewBoundsAreAdjustable = adjustViewBounds;
        super.setAdjustViewBounds(adjustViewBounds);
    }

    /**
     * Modified the calculation in here to always use the drawable ratio when computing the view size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Drawables without a positive intrinsic size, such as colour drawables reporting -1, have
        // no usable ratio and would risk division by zero, so they get the default measurement.
        if (viewBoundsAreAdjustable && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            int dWidth = d.getIntrinsicWidth();
            int dHeight = d.getIntrinsicHeight();

            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);

            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);

            // Height fixed and width free: for example, height 300 with a 400x200 drawable gives
            // width 600, capped to the offered width unless inside a scrolling container.
            if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
                int newWidth = heightSize * dWidth / dHeight;
                if (isInScrollingContainer()) {
                    setMeasuredDimension(newWidth, heightSize);
                } else {
                    setMeasuredDimension(Math.min(newWidth, widthSize), heightSize);
                }
            } else if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
                // Integer division truncates: width 100 with a 300x200 drawable gives height 66.
                int newHeight = widthSize * dHeight / dWidth;
                if (isInScrollingContainer()) {
                    setMeasuredDimension(widthSize, newHeight);
                } else {
                    setMeasuredDimension(widthSize, Math.min(newHeight, heightSize));
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Walks up the ancestors and returns true at the first ViewGroup that delays child pressed
     * state, as scrolling containers do; it stops at the first parent that is not a ViewGroup.
     */
    public boolean isInScrollingContainer() {
        ViewParent p = getParent();
        while (p != null && p instanceof ViewGroup) {
            if (((ViewGroup) p).shouldDelayChildPressedState()) {
                return true;
            }
            p = p.getParent();
        }
        return false;
    }
}
