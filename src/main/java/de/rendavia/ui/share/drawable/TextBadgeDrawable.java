/*
 * Wraps another drawable and, when overlay text is set, paints a pill-shaped badge holding that
 * text at the top-right corner. With text present, the wrapped drawable is rendered once into a
 * cached bitmap the size of the bounds. A region around the badge, grown by the badge margin, is
 * then cleared to transparent, so a gap separates the badge from the image. mIsDrawableBitmapDrawn
 * records whether the cache is current; bounds, text and drawable changes reset it through
 * invalidateDrawableBitmap. Without text, the wrapped drawable is drawn straight to the canvas.
 */
package de.rendavia.ui.share.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public class TextBadgeDrawable extends Drawable {

    private final Paint mTextPaint = new Paint();
    private final Paint mBadgePaint = new Paint();
    private final Paint mErasePaint = new Paint();

    private Drawable mDrawable;
    /**
     * Cached rendering of the wrapped drawable with the badge area erased; it is only used while
     * overlay text is set.
     */
    private Bitmap mDrawableBitmap;
    private boolean mIsDrawableBitmapDrawn;
    private float mBadgeMargin;
    private String mOverlayText;
    private Rect mTextBounds = new Rect();
    private PointF mTextPos = new PointF();
    /**
     * Scales the measured text size before the badge shape is computed; for example, factor 1.2
     * turns 10 px high text into 12.
     */
    private float mBadgeTextSpaceFactor = 1.0f;

    public TextBadgeDrawable() {
        mTextPaint.setAntiAlias(true);
        mBadgePaint.setStyle(Paint.Style.FILL);
        mBadgePaint.setAntiAlias(true);
        mErasePaint.setStyle(Paint.Style.FILL);
        // Alpha 0 combined with SRC mode makes the paint replace destination pixels with fully
        // transparent ones instead of blending over them.
        mErasePaint.setAlpha(0x00);
        mErasePaint.setAntiAlias(true);
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    @Override
    public int getIntrinsicWidth() {
        // Delegates to the wrapped drawable, so a drawable must be set before the intrinsic size
        // is queried.
        return mDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mDrawable.getIntrinsicHeight();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (mDrawable != null) {
            mDrawable.setBounds(bounds);
        }
        // Keeps the bitmap if its size still matches the new bounds, but always marks it for
        // redrawing on the next draw.
        invalidateDrawableBitmap(false);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mOverlayText != null) {
            final Rect bounds = getBounds();
            Rect textBounds = mTextBounds;
            // Measures the text on every draw. The rectangle is relative to the baseline origin,
            // so its top is usually negative.
            mTextPaint.getTextBounds(mOverlayText, 0, mOverlayText.length(), textBounds);
            if (mDrawable != null) {
                // The wrapped drawable is rendered into the bitmap only when the cache has been
                // reset, not on every frame.
                if (!mIsDrawableBitmapDrawn) {
                    createDrawableBitmap(bounds, textBounds);
                }
                canvas.drawBitmap(mDrawableBitmap, bounds.left, bounds.top, null);
            }

            Path badgePath = new Path();
            PointF textPos = mTextPos;
            // An expand of 0 gives the badge its exact shape, while the erased area in the bitmap
            // was grown by the badge margin. This call also fills mTextPos with the centred text
            // origin.
            addBadgePath(bounds, badgePath, textBounds, 0, textPos);
            canvas.drawPath(badgePath, mBadgePaint);
            canvas.drawText(mOverlayText, textPos.x, textPos.y, mTextPaint);
        } else if (mDrawable != null) {
            mDrawable.draw(canvas);
        }
    }

    private void createDrawableBitmap(Rect bounds, Rect textBounds) {
        if (mDrawableBitmap == null) {
            // An existing bitmap is reused; invalidateDrawableBitmap nulls it whenever its size no
            // longer matches or a recycle is forced.
            mDrawableBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(mDrawableBitmap);
        // Temporarily moves the wrapped drawable to origin-based bounds so it renders at the
        // bitmap's top-left. The original bounds are restored after drawing.
        Rect dr = mDrawable.copyBounds();
        mDrawable.setBounds(0, 0, bounds.width(), bounds.height());
        mDrawable.draw(canvas);

        mDrawable.setBounds(dr);
        Path erasePath = new Path();
        // Passing null for the text position skips the text-centring step, because only the grown
        // shape is needed for erasing.
        addBadgePath(bounds, erasePath, textBounds, mBadgeMargin, null);
        canvas.drawPath(erasePath, mErasePaint);

        mIsDrawableBitmapDrawn = true;
    }

    private void addBadgePath(Rect bounds, Path badgePath, Rect textBounds, float expand, PointF textPos) {
        // Worked example with factor 1 and text bounds 20 wide and 10 high: textHeight is 10 and
        // textWidth is 20.
        final float textHeight = textBounds.height() * mBadgeTextSpaceFactor;
        final float textWidth = textBounds.width() * mBadgeTextSpaceFactor;
        // The radius is half the diagonal of a textHeight square, so such a square fits inside the
        // end circle. For height 10: ceil(5 × 1.414) = ceil(7.07) = 8, so arcSize is a 16 px
        // diameter.
        final float arcSize = (float)Math.ceil((textHeight / 2.0) * Math.sqrt(2.0)) * 2.0f;
        // Extra straight length between the two round ends; for the example, max(0, 20 - 10) = 10.
        // Text no wider than it is tall gives 0, which makes the badge a circle.
        final float middleWidth = Math.max(0, textWidth - textHeight);
        // A square of side arcSize, flush with the top-right corner of the bounds and grown by
        // expand on every side.
        RectF arc = new RectF(bounds.right - arcSize - expand, bounds.top - expand, bounds.right + expand, bounds.top + arcSize + expand);
        // Adds the right half of the circle, running from the top through the right side to the
        // bottom.
        badgePath.addArc(arc, 270, 180);
        arc.left -= middleWidth;
        arc.right -= middleWidth;
        // Shifts the square left by middleWidth and adds the left half. arcTo joins it with a
        // straight bottom edge, and close adds the top edge, giving a pill 26 by 16 px in the
        // example.
        badgePath.arcTo(arc, 90, 180);
        badgePath.close();
        if (textPos != null) {
            // Moves the square back by half the middle width so that its centre is the centre of
            // the pill.
            arc.left += middleWidth * 0.5f;
            arc.right += middleWidth * 0.5f;

            // Subtracts the text bounds' centre from the pill's centre, so the measured text box,
            // not the baseline origin, ends up centred.
            textPos.x = (arc.left + arc.right - textBounds.left - textBounds.right) * 0.5f;
            textPos.y = (arc.top + arc.bottom - textBounds.top - textBounds.bottom) * 0.5f;
        }
    }

    private void invalidateDrawableBitmap(boolean force) {
        if (mDrawableBitmap != null) {
            final Rect bounds = getBounds();
            // A forced call recycles the bitmap even if its size is unchanged; otherwise only a
            // size mismatch discards it.
            if (force || (mDrawableBitmap.getWidth() != bounds.width() || mDrawableBitmap.getHeight() != bounds.height())) {
                mDrawableBitmap.recycle();
                mDrawableBitmap = null;
            }
        }
        mIsDrawableBitmapDrawn = false;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Forwards alpha to the wrapped drawable, which must be non-null, and to the badge and
        // text paints; the erase paint keeps its zero alpha.
        mDrawable.setAlpha(alpha);
        mBadgePaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mDrawable.setColorFilter(colorFilter);
        mBadgePaint.setColorFilter(colorFilter);
        mTextPaint.setColorFilter(colorFilter);
    }

    @ColorInt
    public int getBadgeColor() {
        //noinspection ResourceType
        return mBadgePaint.getColor();
    }

    public String getOverlayText() {
        return mOverlayText;
    }

    public void setOverlayText(String overlayText) {
        // Setting null switches draw back to painting the wrapped drawable directly.
        mOverlayText = overlayText;
        invalidateDrawableBitmap(false);
        invalidateSelf();
    }

    public void setBadgeColor(@ColorInt int color) {
        mBadgePaint.setColor(color);
        invalidateSelf();
    }

    /**
     * Gets the suggested text size in pixels to be used for the TextBadgeDrawable
     *
     * @return the suggested text size in pixels.
     */
    public float getBadgeTextSize() {
        return mTextPaint.getTextSize();
    }

    /**
     * Sets the suggested text size in pixels to be used for the TextBadgeDrawable
     *
     * @param textSize The new default text size, in pixels.
     */
    public void setBadgeTextSize(float textSize) {
        mTextPaint.setTextSize(textSize);
        invalidateSelf();
    }

    @ColorInt
    public int getBadgeTextColor() {
        //noinspection ResourceType
        return mTextPaint.getColor();
    }

    public void setBadgeTextColor(@ColorInt int color) {
        mTextPaint.setColor(color);
        invalidateSelf();
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
        if (mDrawable != null) {
            // Gives the new drawable the current bounds, then forces the old bitmap to be recycled
            // because it holds the previous drawable's pixels.
            mDrawable.setBounds(getBounds());
        }
        invalidateDrawableBitmap(true);
        invalidateSelf();
    }

    public float getBadgeMargin() {
        return mBadgeMargin;
    }

    public void setBadgeMargin(float badgeMargin) {
        mBadgeMargin = badgeMargin;
        invalidateSelf();
    }

    /**
     * Gets the factor applied to the dimensions of the overlaid text when sizing the badge.
     *
     * @return The factor used to scale the text dimensions for the badge.
     */
    public float getBadgeTextSpaceFactor() {
        return mBadgeTextSpaceFactor;
    }

    /**
     * Sets the factor applied to the dimensions of the overlaid text when sizing the badge.
     *
     * @param badgeTextSpaceFactor The factor used to scale the text dimensions for the badge.
     */
    public void setBadgeTextSpaceFactor(float badgeTextSpaceFactor) {
        // Applies to the badge and erase shapes computed on later draws.
        mBadgeTextSpaceFactor = badgeTextSpaceFactor;
    }
}
