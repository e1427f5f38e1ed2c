/*
 * Draws a filled circle inset from its bounds with a progress ring around it. The ring has a
 * progress-coloured arc that runs clockwise from twelve o'clock for the completed fraction, and an
 * outline-coloured arc for the rest. onBoundsChange computes the oval rectangle that both draw and
 * getOutline read, so bounds must be set before drawing. The setters change a paint colour or the
 * progress value and request a redraw.
 */
package de.rendavia.ui.share.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.math.MathUtils;

public class CircleProgressionDrawable extends Drawable {

    /**
     * Sizes are in dip and are turned into pixels with the display density; for example, at
     * density 2 the progress stroke is 10 px wide.
     */
    private static final float STROKE_WIDTH_DIP = 5f;
    private static final float OUTLINE_WIDTH_DIP = 1.5f;
    private static final float OUTER_MARGIN_DIP = 3;

    private final Paint mProgressPaint = new Paint();
    private final Paint mOutlinePaint = new Paint();
    private final Paint mFillPaint = new Paint();
    private final float mDensity;
    private final RectF mCircleRect = new RectF();

    /**
     * Starts at 1.0, so a new drawable shows a complete progress ring until setProgress is called.
     */
    private float mProgress = 1.0f;

    public CircleProgressionDrawable(@NonNull Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mProgressPaint.setColor(Color.WHITE);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(STROKE_WIDTH_DIP * mDensity);
        mOutlinePaint.setColor(Color.GRAY);
        mOutlinePaint.setAntiAlias(true);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setStrokeWidth(OUTLINE_WIDTH_DIP * mDensity);
        mFillPaint.setColor(Color.WHITE);
        mFillPaint.setAntiAlias(true);
        mFillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Get the stroke color.
     */
    @ColorInt
    public int getProgressColor() {
        //noinspection ResourceType
        return mProgressPaint.getColor();
    }

    /**
     * Set the stroke color.
     */
    public void setProgressColor(@ColorInt int color) {
        mProgressPaint.setColor(color);
        invalidateSelf();
    }

    @ColorInt
    public int getOutlineColor() {
        return mOutlinePaint.getColor();
    }

    public void setOutlineColor(@ColorInt int color) {
        mOutlinePaint.setColor(color);
        invalidateSelf();
    }

    @ColorInt
    public int getFillColor() {
        return mFillPaint.getColor();
    }

    public void setFillColor(@ColorInt int color) {
        mFillPaint.setColor(color);
        invalidateSelf();
    }

    public float getProgress() {
        return mProgress;
    }

    /**
     * The value is stored unclamped; draw clamps the derived angle, so values below 0 or above 1
     * behave like 0 or 1.
     */
    public void setProgress(float progress) {
        mProgress = progress;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Insets the circle by 3 dip on every side, which is more than half of the 5 dip progress
        // stroke (2.5 dip), so the centred stroke stays inside the bounds.
        mCircleRect.left = bounds.left + mDensity * OUTER_MARGIN_DIP;
        mCircleRect.top = bounds.top + mDensity * OUTER_MARGIN_DIP;
        mCircleRect.right = bounds.right - mDensity * OUTER_MARGIN_DIP;
        mCircleRect.bottom = bounds.bottom - mDensity * OUTER_MARGIN_DIP;
    }

    @Override
    public void draw(Canvas canvas) {
        final float DRAW_CIRCLE = 360f;
        // Negative sweeps run counter-clockwise on a Canvas, so the outline arc goes the other way
        // from the same start point.
        final float DRAW_TOTAL_ANGLE = -DRAW_CIRCLE;
        final float DRAW_START_ANGLE = -90f;

        // For example, progress 0.25 gives a sweep of 90 degrees. Progress 1.3 is clamped to 360,
        // and -0.2 is clamped to 0.
        final float sweepAngle = MathUtils.clamp(DRAW_CIRCLE * mProgress, 0f, DRAW_CIRCLE);

        // The fill is drawn first so that the strokes paint over its edge.
        canvas.drawOval(mCircleRect, mFillPaint);
        if (sweepAngle >= DRAW_CIRCLE) {
            canvas.drawOval(mCircleRect, mProgressPaint);
        } else {
            // The sweep here is -360 + sweep. For sweep 90 it is -270, so the outline covers the
            // three quarters that the progress arc leaves. For sweep 0 it is -360, a full grey
            // circle.
            canvas.drawArc(mCircleRect, DRAW_START_ANGLE, DRAW_TOTAL_ANGLE + sweepAngle, false, mOutlinePaint);
            // A zero sweep skips the progress arc entirely, leaving only the outline circle.
            if (sweepAngle > 0) {
                canvas.drawArc(mCircleRect, DRAW_START_ANGLE, sweepAngle, false, mProgressPaint);
            }
        }
    }

    @Override
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public void getOutline(Outline outline) {
        outline.setAlpha(1.0f);
        // Grows the outline oval by 0.75 dip, half the outline stroke width; the int casts then
        // drop the fractional pixels.
        final float d = mDensity * 0.75f;
        outline.setOval((int)(mCircleRect.left - d), (int)(mCircleRect.top - d), (int)(mCircleRect.right + d), (int)(mCircleRect.bottom + d));
    }

    @Override
    public boolean getPadding(@NonNull Rect padding) {
        return super.getPadding(padding);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because only the circle is painted and the corners of the bounds
        // stay transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }
}
