/*
 * Opens a view's context menu. On Android 7.0 (API 24) and later the menu is anchored at the
 * view's x and y position; older versions call the method without coordinates.
 */
package de.rendavia.ui.share.utils;

import android.os.Build;
import android.view.View;

public class ViewUtils {

    public static boolean showContextMenu(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return view.showContextMenu(view.getX(), view.getY());
        } else {
            return view.showContextMenu();
        }
    }

    private ViewUtils() {
    }
}
