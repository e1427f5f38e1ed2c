/*
 * Inflates or wraps the menu_collapisble_text layout and holds its root ConstraintLayout plus six
 * children: two IconViews, three TextViews and a LinearLayout. bind checks them in a fixed order
 * (icondown, iconup, summary, text, title, toggle) and stops at the first null, so a binding is
 * built only when all six are present. Both inflate overloads inflate detached from the parent and
 * then hand the root to bind.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.widget.IconView;

import i4.a_2;

public final class MenuCollapisbleTextBinding {

    private final ConstraintLayout rootView;

    public final IconView icondown;

    public final IconView iconup;

    public final TextView summary;

    public final TextView text;

    public final TextView title;

    public final LinearLayout toggle;

    public static MenuCollapisbleTextBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    public static MenuCollapisbleTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating detached returns the layout root itself instead of parent; attachToParent then
        // decides whether it is added, and in that case needs a non-null parent.
        View viewRoot = inflater.inflate(R.layout.menu_collapisble_text, parent, false);
        if (attachToParent) {
            parent.addView(viewRoot);
        }
        return bind(viewRoot);
    }

    public ConstraintLayout getRootView() {
        return rootView;
    }

    private MenuCollapisbleTextBinding(ConstraintLayout rootView, IconView icondown,
            IconView iconup, TextView summary, TextView text, TextView title,
            LinearLayout toggle) {
        this.rootView = rootView;
        this.icondown = icondown;
        this.iconup = iconup;
        this.summary = summary;
        this.text = text;
        this.title = title;
        this.toggle = toggle;
    }

    public static MenuCollapisbleTextBinding bind(View rootView) {
        // id is reassigned before each check so that, on failure, it still names the view that was
        // null.
        int id = R.id.icondown;
        IconView icondown = (IconView) a_2.a(rootView, id);
        if (icondown != null) {
            id = R.id.iconup;
            IconView iconup = (IconView) a_2.a(rootView, id);
            if (iconup != null) {
                id = R.id.summary;
                TextView summary = (TextView) a_2.a(rootView, id);
                if (summary != null) {
                    id = R.id.text;
                    TextView text = (TextView) a_2.a(rootView, id);
                    if (text != null) {
                        id = R.id.title;
                        TextView title = (TextView) a_2.a(rootView, id);
                        if (title != null) {
                            id = R.id.toggle;
                            LinearLayout toggle = (LinearLayout) a_2.a(rootView, id);
                            if (toggle != null) {
                                // The cast assumes the layout root is a ConstraintLayout; another
                                // root type gives ClassCastException.
                                return new MenuCollapisbleTextBinding((ConstraintLayout) rootView, icondown,
                                        iconup, summary, text, title, toggle);
                            }
                        }
                    }
                }
            }
        }
        // Example: if icondown, iconup and summary are present but text is null, id is R.id.text
        // and the exception message names that resource; title and toggle are never checked.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
