/*
 * Smoothly scrolls a ScrollView or a NestedScrollView vertically so a descendant view's top edge
 * lines up with the top of the scrolled content. Both overloads share getOffsetToTop, which turns
 * the view's position into an offset within the scroll view.
 */
package de.rendavia.ui.share.utils;

import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

public class ScrollViewUtils {

    public static void smoothScrollToView(@NonNull ScrollView scrollView, @NonNull View view) {
        scrollView.smoothScrollTo(0, getOffsetToTop(scrollView, view));
    }

    public static void smoothScrollToView(@NonNull NestedScrollView scrollView, @NonNull View view) {
        scrollView.smoothScrollTo(0, getOffsetToTop(scrollView, view));
    }

    private static int getOffsetToTop(@NonNull ViewParent parent, @NonNull View view) {
        // getTop is relative to the direct parent, so the offsets of intermediate parents are
        // added. For example, a view at 40 inside a layout at 100 gives 140.
        int offset = view.getTop();

        // add the top offsets of all ancestors up to the given parent
        ViewParent viewParent = view.getParent();
        // The walk stops at the scroll view or at the first parent that is not a View. If the
        // scroll view is not an ancestor, the sum runs up to the root.
        while (viewParent instanceof View && viewParent != parent) {
            View viewParentView = (View) viewParent;
            offset += viewParentView.getTop();
            viewParent = viewParentView.getParent();
        }

        return offset;
    }
}
