package de.rendavia.ui.share.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * View helpers of the EOS widgets.
 */
public final class EosViewUtils {

    private EosViewUtils() {
    }

    /**
     * True if any parent scrolls, i.e. delays the pressed state of its children as scrolling
     * containers do.
     */
    public static boolean isInScrollingContainer(View view) {
        ViewParent parent = view.getParent();
        while (parent instanceof ViewGroup) {
            if (((ViewGroup) parent).shouldDelayChildPressedState()) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * Sets the background resource and keeps the paddings the view had before, which a background
     * with its own padding would replace.
     */
    public static void setBackgroundResourceWithSavedPaddings(View view, int backgroundResource) {
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackgroundResource(backgroundResource);
        view.setPadding(left, top, right, bottom);
    }
}
