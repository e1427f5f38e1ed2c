/*
 * Inflates or wraps the menu_loading layout, holding the root ConstraintLayout, an IconView, a
 * ProgressBar and a TextView. bind checks infoicon, loading and title in that order and throws on
 * the first null, so a binding exists only when all three are present.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.widget.IconView;

import i4.a_2;

public final class MenuLoadingBinding {

    private final ConstraintLayout rootView;

    public final IconView infoicon;

    public final ProgressBar loading;

    public final TextView title;

    public static MenuLoadingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    public static MenuLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Detached inflation returns the layout root itself; it joins parent only when
        // attachToParent is true, which needs a non-null parent.
        View viewRoot = inflater.inflate(R.layout.menu_loading, parent, false);
        if (attachToParent) {
            parent.addView(viewRoot);
        }
        return bind(viewRoot);
    }

    public ConstraintLayout getRootView() {
        return rootView;
    }

    private MenuLoadingBinding(ConstraintLayout rootView, IconView infoicon, ProgressBar loading,
            TextView title) {
        this.rootView = rootView;
        this.infoicon = infoicon;
        this.loading = loading;
        this.title = title;
    }

    public static MenuLoadingBinding bind(View rootView) {
        // Reassigning id before each check keeps the missing view's ID available to the exception
        // below.
        int id = R.id.infoicon;
        IconView infoicon = (IconView) a_2.a(rootView, id);
        if (infoicon != null) {
            id = R.id.loading;
            ProgressBar loading = (ProgressBar) a_2.a(rootView, id);
            if (loading != null) {
                id = R.id.title;
                TextView title = (TextView) a_2.a(rootView, id);
                if (title != null) {
                    // The root is cast to ConstraintLayout; a layout with another root type throws
                    // ClassCastException here.
                    return new MenuLoadingBinding((ConstraintLayout) rootView, infoicon, loading, title);
                }
            }
        }
        // For example, with infoicon present but loading null, the message names the loading
        // resource.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
