/*
 * Shows one child at a time, like the sides of a card, and switches sides with a pair of inflated
 * animators: one rotates the old side out and the other rotates the new side in. The public flip
 * calls pick a target index and a direction. setFlipSide drops the request when that index is
 * already shown, and otherwise animateFlip starts both animators. mVisibleIndex and mFlipOutView
 * are read by updateChildVisibility, which runs after every layout and whenever a flip-out ends.
 * onMeasure derives the free dimension from a fixed content aspect ratio when exactly one
 * dimension is fixed.
 */
package de.rendavia.ui.share.widget.card;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.utils.EosViewUtils;

/**
 * Eos card flip view widget, displays its children in a similar manner
 * to {@link android.widget.ViewFlipper}. However has funny flipping
 * animations and can autocalculate its dimensions based on a fixed content
 * aspect ratio.
 */
public class EosCardFlipView extends FrameLayout {

    /**
     * Content height divided by content width, used by onMeasure to turn one known dimension into
     * the other.
     */
    private static final float CONTENT_ASPECT_RATIO = 0.5855073F;

    private static final int DIR_RIGHT = 0;
    private static final int DIR_LEFT = 1;

    /**
     * Rows are indexed by DIR_RIGHT and DIR_LEFT. Column 0 holds the flip-out animator and column
     * 1 the flip-in animator, which is how animateFlip picks its targets.
     */
    private static final int[][] ANIMATORS_RES = {
            {R.animator.ems_eos_card_flip_right_out, R.animator.ems_eos_card_flip_right_in },
            {R.animator.ems_eos_card_flip_left_out, R.animator.ems_eos_card_flip_left_in },
    };

    private Animator[][] mAnimators;
    /**
     * Index of the side that is shown, or that is flipping in. It is updated before an animation
     * starts, not after it ends.
     */
    private int mVisibleIndex = 0;
    /**
     * Side still rotating out during a flip. It is non-null only until its flip-out animator ends.
     */
    private View mFlipOutView;

    public EosCardFlipView(Context context) {
        super(context);
        init(null, 0, 0);
    }

    public EosCardFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public EosCardFlipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, 0);
    }

    public EosCardFlipView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(attrs, defStyle, defStyleRes);
    }

    private void init(AttributeSet attrs, int defStyle, int defStyleRes) {
        // Attached only to the flip-out animators. The outgoing side stays visible until its
        // rotation ends, and then layout visibility collapses back to the single current side.
        AnimatorListenerAdapter clearLastView = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Flip-out finished, hide the previous side again
                mFlipOutView = null;
                updateChildVisibility();
            }
        };
        mAnimators = new Animator[2][2];
        // The outer index selects a row of ANIMATORS_RES (a direction) and the inner index a
        // column, so the result has the same [direction][out/in] layout.
        for (int anim = 0; anim < 2; anim++) {
            for (int dir = 0; dir < 2; dir++) {
                mAnimators[anim][dir] = AnimatorInflater.loadAnimator(getContext(),
                        ANIMATORS_RES[anim][dir]);
            }
            mAnimators[anim][0].addListener(clearLastView);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Enable animator perspective when adding new
        float pov = 8000 * getResources().getDisplayMetrics().density;
        // The distance scales with screen density so the 3D rotation keeps the same perspective on
        // every screen. For example, density 2.0 gives 16000.
        child.setCameraDistance(pov);
        super.addView(child, index, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int sidePadding = (getPaddingLeft() + getPaddingRight());
        int topPadding = (getPaddingTop() + getPaddingBottom());
        // Only height is fixed, so width follows from it. With a height of 300 px and no padding,
        // the width is (int)(300 / 0.5855073) = 512.
        if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
            heightSize -= topPadding;
            int width = (int) ((heightSize) / CONTENT_ASPECT_RATIO) + sidePadding;
            // Unless EosViewUtils reports a scrolling container, the derived width is capped at
            // the size the parent offered.
            if (!EosViewUtils.isInScrollingContainer(EosCardFlipView.this)) {
                width = Math.min(width, widthSize);
            }
            setMeasuredDimension(width, heightSize + topPadding);
            int wSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            // Children are measured at the derived exact width, so each side fills the same card
            // area.
            measureChildren(wSpec, heightMeasureSpec);
        } else if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            widthSize -= sidePadding;
            int height = (int) ((widthSize) * CONTENT_ASPECT_RATIO) + topPadding;
            if (!EosViewUtils.isInScrollingContainer(EosCardFlipView.this)) {
                height = Math.min(height, heightSize);
            }
            setMeasuredDimension(widthSize + sidePadding, height);
            int hSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            measureChildren(widthMeasureSpec, hSpec);
        } else {
            // Dont implement whole autocalculation
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Applying visibility after every layout also hides children that were added since the
        // last flip.
        updateChildVisibility();
    }

    private void updateChildVisibility() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean visible;
            // At most two children stay visible: the current side and, during a flip, the side
            // rotating out.
            visible = (child == mFlipOutView || i == mVisibleIndex);
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * <p>
     * Flips the side to the right.
     * </p>
     * <p>
     * If the currently visible part is the last part of the card, the first child will be shown.
     */
    public void flipRight() {
        int side = mVisibleIndex + 1;
        int count = getChildCount();
        // Wraps to the first side. With 3 children and index 2, the target becomes 0. With no
        // children the target is 0 as well, and nothing happens.
        if (side >= count) {
            side = 0;
        }
        setFlipSide(side, DIR_RIGHT);
    }

    /**
     * Flips the side to the right
     *
     * @param position index of the side to show.
     */
    public void flipRight(int position) {
        setFlipSide(position, DIR_RIGHT);
    }

    /**
     * <p>
     * Flips the side to the left.
     * </p>
     * <p>
     * If the currently visible side is the first side of the card, the last side will be shown.
     */
    public void flipLeft() {
        int side = mVisibleIndex - 1;
        if (side < 0) {
            // Wraps to the last side. With 3 children and index 0, the target becomes 2. With no
            // children, max() keeps the target at 0, which equals the current index, so nothing
            // happens.
            side = Math.max(getChildCount() - 1, 0);
        }
        setFlipSide(side, DIR_LEFT);
    }

    /**
     * Flips the side to the left.
     *
     * @param position index of the side to show.
     */
    public void flipLeft(int position) {
        setFlipSide(position, DIR_LEFT);
    }

    public void setFlipSide(int side) {
        // The direction follows the index order rather than the shortest way round. Going from
        // side 2 to side 0 flips left.
        int direction = (side > mVisibleIndex) ? DIR_RIGHT : DIR_LEFT;
        setFlipSide(side, direction);
    }

    private void setFlipSide(int side, int direction) {
        // Requesting the side already shown starts no animation.
        if (mVisibleIndex != side) {
            animateFlip(side, direction);
        }
    }

    private void animateFlip(int flipSide, int direction) {
        // A flip is still running. Ending every animator finishes it at once, and its end listener
        // clears mFlipOutView before the animators get new targets.
        if (mFlipOutView != null) {
            mFlipOutView.setVisibility(GONE);
            for (Animator[] ani2 : mAnimators) {
                for (Animator ani : ani2) {
                    ani.end();
                }
            }
        }
        Animator[] anims = mAnimators[direction];
        int toHide = mVisibleIndex;
        // The new index is set before the animators start, so a layout during the flip keeps both
        // the incoming side and mFlipOutView visible.
        mVisibleIndex = flipSide;
        mFlipOutView = getChildAt(toHide);
        View flipIn = getChildAt(flipSide);
        anims[0].setTarget(mFlipOutView);
        anims[1].setTarget(flipIn);
        anims[0].start();
        anims[1].start();
        // Both sides must be visible while they rotate, because either one may have been GONE
        // before the flip.
        mFlipOutView.setVisibility(VISIBLE);
        flipIn.setVisibility(VISIBLE);
    }
}
