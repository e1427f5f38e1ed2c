/*
 * Draws a horizontal row of square token slots inside the drawable's bounds. The first
 * currentToken of maxToken slots are filled with one paint and the rest with another.
 */
package de.rendavia.ui.orderlist;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TokenDrawable extends Drawable {

    private final int mCurrentToken;
    private final int mMaxToken;
    private int mSegmentMargin;
    private final float mDensity;
    private Paint mCurrentTokenPaint;
    private Paint mMaxTokenPaint;


    public TokenDrawable(int currentToken, int maxToken, Resources resources) {
        mCurrentToken = currentToken;
        mMaxToken = maxToken;
        mDensity = resources.getDisplayMetrics().density;

        // Gap between slots: 2 dp converted to whole pixels and truncated, so density 2 gives 4.
        mSegmentMargin = (int) (2 * mDensity);

        mCurrentTokenPaint = new Paint();
        mCurrentTokenPaint.setColor(Color.rgb(0, 200, 101));

        mMaxTokenPaint = new Paint();
        mMaxTokenPaint.setColor(Color.rgb(216, 216, 216));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();

        // With no tokens nothing is drawn, which also keeps the width division below from dividing
        // by zero.
        if (mMaxToken > 0) {
            int width = bounds.width();
            int height = bounds.height();

            // Side of each square is an equal share of the width minus the gap, capped at the
            // height. For example, width 100, 4 tokens and gap 4 give 21.
            int segment = width / mMaxToken - mSegmentMargin;
            if (segment > height) segment=height;

            for (int token = 0; token < mMaxToken; token++) {
                Paint paint = token < mCurrentToken ? mCurrentTokenPaint : mMaxTokenPaint;

                // Slots start at the left edge and the top. With side 21 and gap 4, token 1 spans
                // x 25 to 46. A currentToken above maxToken fills every slot.
                int startX = token * (segment+mSegmentMargin);
                int endX = startX + segment;

                canvas.drawRect(startX, 0, endX, segment, paint);
            }
        }
    }

    /**
     * Alpha and color filter are ignored, and the drawable always reports itself as translucent.
     */
    @Override
    public void setAlpha(int alpha) {}

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {}

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
