/*
 * Inflates or wraps the menu_internal_link layout and keeps its root ConstraintLayout plus two
 * IconViews and a TextView. bind checks chevron, infoicon and title in order and throws on the
 * first missing one, so any returned binding has all three set.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.widget.IconView;

import i4.a_2;

public final class MenuInternalLinkBinding {

    private final ConstraintLayout rootView;

    public final IconView chevron;

    public final IconView infoicon;

    public final TextView title;

    public static MenuInternalLinkBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    /**
     * parent must be non-null when attachToParent is true; the view is inflated detached so the
     * layout root, not parent, is handed to bind.
     */
    public static MenuInternalLinkBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View viewRoot = inflater.inflate(R.layout.menu_internal_link, parent, false);
        if (attachToParent) {
            parent.addView(viewRoot);
        }
        return bind(viewRoot);
    }

    public ConstraintLayout getRootView() {
        return rootView;
    }

    private MenuInternalLinkBinding(ConstraintLayout rootView, IconView chevron, IconView infoicon,
            TextView title) {
        this.rootView = rootView;
        this.chevron = chevron;
        this.infoicon = infoicon;
        this.title = title;
    }

    public static MenuInternalLinkBinding bind(View rootView) {
        // id tracks the view currently being checked so the final exception can name it.
        int id = R.id.chevron;
        IconView chevron = (IconView) a_2.a(rootView, id);
        if (chevron != null) {
            id = R.id.infoicon;
            IconView infoicon = (IconView) a_2.a(rootView, id);
            if (infoicon != null) {
                id = R.id.title;
                TextView title = (TextView) a_2.a(rootView, id);
                if (title != null) {
                    return new MenuInternalLinkBinding((ConstraintLayout) rootView, chevron, infoicon,
                            title);
                }
            }
        }
        // Example: chevron present and infoicon null leaves id at R.id.infoicon, so the message
        // names infoicon and title is never checked.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
