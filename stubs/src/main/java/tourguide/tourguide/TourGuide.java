/*
 * Stand-in for the tour-guide library's TourGuide (com.github.worker8:tourguide, which no registry
 * here serves): lays a dimming overlay over the activity with a hole around one view and shows the
 * tooltip's view above or below it; cleanUp takes both away. Only the members the app uses.
 */
package tourguide.tourguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TourGuide {
    public enum Technique { CLICK }

    public Overlay mOverlay = new Overlay();
    public ToolTip mToolTip;
    private final Activity mActivity;
    private HoleView mOverlayView;

    private TourGuide(Activity activity) {
        mActivity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    /** The guide reacts to clicks, the only technique the app uses. */
    public TourGuide with(Technique technique) {
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        mOverlay = overlay;
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        mToolTip = toolTip;
        return this;
    }

    /** Shows the overlay around the target view and the tooltip beside it. */
    public TourGuide playOn(View target) {
        cleanUp();
        ViewGroup root = (ViewGroup) mActivity.getWindow().getDecorView();
        Rect hole = new Rect();
        target.getGlobalVisibleRect(hole);
        mOverlayView = new HoleView(mActivity, mOverlay, hole);
        root.addView(mOverlayView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mOverlay.mEnterAnimation != null) mOverlayView.startAnimation(mOverlay.mEnterAnimation);
        if (mToolTip != null && mToolTip.mCustomView != null) {
            View tip = mToolTip.mCustomView;
            if (tip.getParent() != null) ((ViewGroup) tip.getParent()).removeView(tip);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            boolean above = mToolTip.mGravity == Gravity.TOP;
            params.gravity = above ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            if (above) params.bottomMargin = root.getHeight() - hole.top;
            else params.topMargin = hole.bottom;
            mOverlayView.addView(tip, params);
            if (mToolTip.mEnterAnimation != null) tip.startAnimation(mToolTip.mEnterAnimation);
        }
        return this;
    }

    /** Takes the overlay and the tooltip away. */
    public void cleanUp() {
        if (mOverlayView != null) {
            if (mOverlayView.getParent() != null) ((ViewGroup) mOverlayView.getParent()).removeView(mOverlayView);
            mOverlayView.removeAllViews();
            mOverlayView = null;
        }
    }

    /** The dimming layer: the overlay's colour everywhere except a hole around the target. */
    private static final class HoleView extends FrameLayout {
        private final Overlay overlay;
        private final Rect hole;
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        HoleView(Context context, Overlay overlay, Rect hole) {
            super(context);
            this.overlay = overlay;
            this.hole = hole;
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(overlay.mBackgroundColor);
            if (overlay.mStyle == Overlay.Style.CIRCLE) {
                float radius = Math.max(hole.width(), hole.height()) / 2f;
                canvas.drawCircle(hole.exactCenterX(), hole.exactCenterY(), radius, clear);
            } else {
                canvas.drawRoundRect(new RectF(hole), 16f, 16f, clear);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean inHole = hole.contains((int) event.getRawX(), (int) event.getRawY());
            return inHole ? overlay.mDisableClickThroughHole : overlay.mDisableClick;
        }
    }
}
