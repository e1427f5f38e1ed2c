/*
 * Stand-in for the swipe library's SwipeLayout (com.daimajia.swipe, which no registry here
 * serves): a row whose last child (the surface) slides aside to uncover a child registered
 * with addDrag for that edge. Only the members the app uses.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SwipeLayout extends FrameLayout {

    /**
     * This stub has only Left and Right edges, while the library's DragEdge also has Top and
     * Bottom.
     */
    public enum DragEdge { Left, Right }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);
        void onOpen(SwipeLayout layout);
        void onStartClose(SwipeLayout layout);
        void onClose(SwipeLayout layout);
        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);
        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final Map<DragEdge, View> dragViews = new EnumMap<>(DragEdge.class);
    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private boolean swipeEnabled = true;
    private boolean open;
    private boolean dragging;
    private float downX;
    private float downY;
    private DragEdge dragEdge;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addDrag(DragEdge edge, View bottomView) {
        dragViews.put(edge, bottomView);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || dragViews.isEmpty()) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            DragEdge edge = open ? dragEdge : (dx > 0 ? DragEdge.Left : DragEdge.Right);
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY) && dragViews.containsKey(edge)) {
                startDrag(edge);
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void startDrag(DragEdge edge) {
        dragging = true;
        dragEdge = edge;
        getParent().requestDisallowInterceptTouchEvent(true);
        for (SwipeListener l : listeners) {
            if (open) l.onStartClose(this); else l.onStartOpen(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
            }
            return super.onTouchEvent(ev) || (swipeEnabled && !dragViews.isEmpty());
        }
        View bottom = dragViews.get(dragEdge);
        int width = bottom.getWidth();
        float start = open ? (dragEdge == DragEdge.Left ? width : -width) : 0;
        float offset = start + ev.getX() - downX;
        offset = dragEdge == DragEdge.Left ? Math.max(0, Math.min(width, offset)) : Math.min(0, Math.max(-width, offset));
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            surface().setTranslationX(offset);
            for (SwipeListener l : listeners) l.onUpdate(this, (int) offset, 0);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            // This stub always passes 0 for both velocities, unlike the library, which passes the
            // drag's release velocity.
            for (SwipeListener l : listeners) l.onHandRelease(this, 0, 0);
            boolean nowOpen = Math.abs(offset) > width / 2f;
            // Here the surface jumps straight to open or closed, while the library slides it there
            // with an animation.
            surface().setTranslationX(nowOpen ? (dragEdge == DragEdge.Left ? width : -width) : 0);
            if (nowOpen != open) {
                open = nowOpen;
                for (SwipeListener l : listeners) {
                    if (open) l.onOpen(this); else l.onClose(this);
                }
            }
        }
        return true;
    }
}
