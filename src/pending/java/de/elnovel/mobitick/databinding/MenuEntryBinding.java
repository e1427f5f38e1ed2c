/*
 * Inflates or wraps the menu_entry layout and exposes only its root ConstraintLayout, with no
 * child views to check.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;

public final class MenuEntryBinding {

    private final ConstraintLayout rootView;

    public static MenuEntryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    public static MenuEntryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Detached inflation returns the root view itself; it is added to parent only when
        // attachToParent is true, which then needs a non-null parent.
        View viewRoot = inflater.inflate(R.layout.menu_entry, parent, false);
        if (attachToParent) {
            parent.addView(viewRoot);
        }
        return bind(viewRoot);
    }

    public ConstraintLayout getRootView() {
        return rootView;
    }

    private MenuEntryBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    public static MenuEntryBinding bind(View rootView) {
        // Null is rejected with the message "rootView"; a root that is not a ConstraintLayout
        // fails the cast with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new MenuEntryBinding((ConstraintLayout) rootView);
    }
}
