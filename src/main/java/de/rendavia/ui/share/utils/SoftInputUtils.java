/*
 * Static helpers that look up the InputMethodManager from a context and ask it either to open the
 * keyboard for a view or to close the keyboard of a view's window. Each call does nothing when no
 * manager is returned.
 */
package de.rendavia.ui.share.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view.
 */
public final class SoftInputUtils {

    private SoftInputUtils() {
    }

    public static void showSoftInput(View view) {
        InputMethodManager imm = getInputMethodManager(view.getContext());
        if (imm != null) {
            // Focus is requested first because the manager only opens the keyboard for the view
            // that holds input focus.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(View view) {
        hideSoftInput(view.getContext(), view);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = getInputMethodManager(context);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
