/*
 * Inflates or wraps the menu_button layout and keeps typed references to its root ConstraintLayout
 * and three children: an AppCompatImageView, an IconView and a TextView. Both inflate overloads
 * end in bind, which checks every child by ID and throws if any is null, so a returned binding
 * always holds non-null fields.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.widget.IconView;

import i4.a_2;

public final class MenuButtonBinding {

    /**
     * Root of the layout; getRoot and getRootView both return it.
     */
    private final ConstraintLayout rootView;

    public final AppCompatImageView buttonIcon;

    public final IconView infoicon;

    public final TextView title;

    public static MenuButtonBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    /**
     * When attachToParent is true, parent must be non-null because it receives addView.
     */
    public static MenuButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root rather than parent,
        // which bind needs, while parent still supplies layout params; attachment is done by hand
        // next.
        View viewRoot = inflater.inflate(R.layout.menu_button, parent, false);
        if (attachToParent) {
            parent.addView(viewRoot);
        }
        return bind(viewRoot);
    }

    public ConstraintLayout getRootView() {
        return rootView;
    }

    private MenuButtonBinding(ConstraintLayout rootView, AppCompatImageView buttonIcon,
            IconView infoicon, TextView title) {
        this.rootView = rootView;
        this.buttonIcon = buttonIcon;
        this.infoicon = infoicon;
        this.title = title;
    }

    public static MenuButtonBinding bind(View rootView) {
        int id = R.id.button_icon;
        AppCompatImageView buttonIcon = (AppCompatImageView) a_2.a(rootView, id);
        if (buttonIcon != null) {
            id = R.id.infoicon;
            IconView infoicon = (IconView) a_2.a(rootView, id);
            if (infoicon != null) {
                id = R.id.title;
                TextView title = (TextView) a_2.a(rootView, id);
                if (title != null) {
                    return new MenuButtonBinding((ConstraintLayout) rootView, buttonIcon, infoicon, title);
                }
            }
        }
        // id holds the last ID tried, so the message names the first missing view; for example, if
        // only title is null, it names R.id.title's resource.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
