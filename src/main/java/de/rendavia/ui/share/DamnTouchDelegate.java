/*
 * Touch delegate that forwards every event to one view and ignores the empty bounds given to the
 * superclass.
 */
package de.rendavia.ui.share;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

public class DamnTouchDelegate extends TouchDelegate {

    private View mDelegateView;

    public DamnTouchDelegate(View view) {
        super(new Rect(), view);
        mDelegateView = view;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Shifts the event in place from parent to view coordinates, so a touch at (120, 40) over
        // a view at left 100, top 30 becomes (20, 10).
        event.setLocation(event.getX() - mDelegateView.getLeft(),
                event.getY() - mDelegateView.getTop());
        return mDelegateView.dispatchTouchEvent(event);
    }
}
