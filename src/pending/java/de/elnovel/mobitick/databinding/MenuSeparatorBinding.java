/*
 * Inflates or wraps the menu_separator layout and exposes only its root ConstraintLayout, with no
 * child views to check.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;

public final class MenuSeparatorBinding {

    private final ConstraintLayout rootView;

    public static MenuSeparatorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    public static MenuSeparatorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Detached inflation returns the layout root; it is added to parent only when
        // attachToParent is true, so parent must then be non-null.
        View viewRoot = inflater.inflate(R.layout.menu_separator, parent, false);
        if (attachToParent) {
            parent.addView(viewRoot);
        }
        return bind(viewRoot);
    }

    public ConstraintLayout getRootView() {
        return rootView;
    }

    private MenuSeparatorBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    public static MenuSeparatorBinding bind(View rootView) {
        // Null is rejected with the message "rootView"; a root of a type other than
        // ConstraintLayout fails the cast below with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new MenuSeparatorBinding((ConstraintLayout) rootView);
    }
}
