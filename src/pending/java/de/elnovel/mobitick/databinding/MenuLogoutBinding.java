/*
 * Inflates or wraps the menu_logout layout and holds its root ConstraintLayout, an IconView, an
 * AppCompatImageView and a TextView. bind checks infoicon, logout and title in order, throwing on
 * the first that is null, so each returned binding has every field set.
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

public final class MenuLogoutBinding {

    private final ConstraintLayout rootView;

    public final IconView infoicon;

    public final AppCompatImageView logout;

    public final TextView title;

    public static MenuLogoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    public static MenuLogoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout root, not parent; attachToParent
        // then controls the manual addView and needs a non-null parent.
        View viewRoot = inflater.inflate(R.layout.menu_logout, parent, false);
        if (attachToParent) {
            parent.addView(viewRoot);
        }
        return bind(viewRoot);
    }

    public ConstraintLayout getRootView() {
        return rootView;
    }

    private MenuLogoutBinding(ConstraintLayout rootView, IconView infoicon, AppCompatImageView logout,
            TextView title) {
        this.rootView = rootView;
        this.infoicon = infoicon;
        this.logout = logout;
        this.title = title;
    }

    public static MenuLogoutBinding bind(View rootView) {
        // id holds the ID last checked, so the exception reports the view that was missing.
        int id = R.id.infoicon;
        IconView infoicon = (IconView) a_2.a(rootView, id);
        if (infoicon != null) {
            id = R.id.logout;
            AppCompatImageView logout = (AppCompatImageView) a_2.a(rootView, id);
            if (logout != null) {
                id = R.id.title;
                TextView title = (TextView) a_2.a(rootView, id);
                if (title != null) {
                    return new MenuLogoutBinding((ConstraintLayout) rootView, infoicon, logout, title);
                }
            }
        }
        // For example, infoicon and logout present with title null gives a message naming
        // R.id.title's resource.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
