/*
 * Draws a horizontal bar of equal segments with a fixed gap between them. The first
 * mPasswordStrength segments use the active paint and the rest use the inactive one. The gap and
 * inactive color come from styled attributes in init. The segment count, active color and filled
 * count are set from code, and each setter invalidates the view so onDraw repaints with the new
 * values.
 */
package de.rendavia.ui.share.widget.textinput;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import de.rendavia.ems.ui.R;

public class EosPasswordStrengthView extends View
{
    private int mPasswordStrength;
    private float mSegmentMargin;
    /**
     * The active paint's color is set only through setStrengthColor.
     */
    private Paint mActivePaint = new Paint();
    private Paint mInactivePaint = new Paint();
    private int mStrengthMaximum;

    public EosPasswordStrengthView(Context context)
    {
        super(context);
        init(null, 0, 0);
    }

    public EosPasswordStrengthView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public EosPasswordStrengthView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr, 0);
    }

    public EosPasswordStrengthView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    private void init(AttributeSet attrs, int defStyle, int styleRes)
    {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EosPasswordStrengthView, defStyle, styleRes);

        try
        {
            // The gap is stored as a float so the segment math in onDraw stays fractional.
            mSegmentMargin = a.getDimensionPixelSize(R.styleable.EosPasswordStrengthView_emsSegmentMargin, 0);
            // If the attribute is absent, a fixed default color is used for unfilled segments.
            int inactiveStrengthColor = a.getColor(R.styleable.EosPasswordStrengthView_emsInactiveColor, 0x20000000);
            mInactivePaint.setColor(inactiveStrengthColor);
        }
        finally
        {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Sizes come from the measure spec, or from the suggested minimum when the spec is
        // unspecified.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);


        float contentWidth = getWidth();
        float height = getHeight();

        // A maximum of zero or less draws nothing.
        for (int i = 0; i < mStrengthMaximum; i++)
        {
            Paint paint = i < mPasswordStrength ? mActivePaint : mInactivePaint;
            // Adding one gap to the width lets each segment end one gap early while the last one
            // still reaches the right edge. For example, width 100, gap 10 and maximum 3 give
            // segments 0–26.67, 36.67–63.33 and 73.33–100.
            float left = (contentWidth + mSegmentMargin) * i / mStrengthMaximum;
            float right = (contentWidth + mSegmentMargin) * (i + 1) / mStrengthMaximum - mSegmentMargin;
            canvas.drawRect(left, 0, right, height, paint);
        }
    }

    public void setPasswordStrength(int passwordStrength)
    {
        mPasswordStrength = passwordStrength;
        invalidate();
    }

    public int getPasswordStrength()
    {
        return mPasswordStrength;
    }

    public void setStrengthColor(int strengthColor)
    {
        mActivePaint.setColor(strengthColor);
        invalidate();
    }

    public int getStrengthColor()
    {
        return mActivePaint.getColor();
    }

    /**
     * Strength and maximum are not checked against each other. A strength at or above the maximum
     * simply fills every segment.
     */
    public void setStrengthMaximum(int strengthMaximum)
    {
        mStrengthMaximum = strengthMaximum;
        invalidate();
    }

    public int getStrengthMaximum()
    {
        return mStrengthMaximum;
    }
}
