/*
 * Stand-in for the touch-image library's TouchImageView (com.github.MikeOrtiz:TouchImageView, which
 * no registry here serves): an ImageView whose image fits the view and can be zoomed with a pinch
 * and panned with a drag, and which converts between image (bitmap) and view (touch)
 * coordinates. Only the members the app calls.
 */
package com.ortiz.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 5f;

    private final Matrix imageMatrix = new Matrix();
    private float zoom = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector panDetector;

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor())) / zoom;
                zoom *= factor;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
        panDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                imageMatrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    /** Centres the whole image in the view at zoom 1. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (imageMatrix == null || drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) return;
        float scale = Math.min(getWidth() / (float) drawable.getIntrinsicWidth(), getHeight() / (float) drawable.getIntrinsicHeight());
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2,
            (getHeight() - drawable.getIntrinsicHeight() * scale) / 2);
        zoom = 1f;
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        panDetector.onTouchEvent(event);
        return true;
    }

    public float getCurrentZoom() {
        return zoom;
    }

    /** A point of the image (in bitmap pixels) as a point of the view. */
    protected PointF transformCoordBitmapToTouch(float x, float y) {
        float[] point = {x, y};
        imageMatrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /** A point of the view as a point of the image, optionally kept inside the image. */
    protected PointF transformCoordTouchToBitmap(float x, float y, boolean clipToBitmap) {
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        Drawable drawable = getDrawable();
        if (clipToBitmap && drawable != null) {
            point[0] = Math.max(0, Math.min(point[0], drawable.getIntrinsicWidth()));
            point[1] = Math.max(0, Math.min(point[1], drawable.getIntrinsicHeight()));
        }
        return new PointF(point[0], point[1]);
    }
}
