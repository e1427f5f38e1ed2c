/*
 * Inflates or wraps the menu_mail layout and keeps its root ConstraintLayout, an
 * AppCompatImageView and a TextView. bind checks icon then title and throws naming the first
 * missing one, so both fields of a returned binding are non-null.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;

import i4.a_2;

public final class MenuMailBinding {

    private final ConstraintLayout rootView;

    public final AppCompatImageView icon;

    public final TextView title;

    public static MenuMailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    public static MenuMailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Detached inflation gives back the layout root; it is added to parent only when
        // attachToParent is true, which requires a non-null parent.
        View viewRoot = inflater.inflate(R.layout.menu_mail, parent, false);
        if (attachToParent) {
            parent.addView(viewRoot);
        }
        return bind(viewRoot);
    }

    public ConstraintLayout getRootView() {
        return rootView;
    }

    private MenuMailBinding(ConstraintLayout rootView, AppCompatImageView icon, TextView title) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
    }

    public static MenuMailBinding bind(View rootView) {
        // id is updated before each check; if icon is null, title is never checked and the message
        // names icon.
        int id = R.id.icon;
        AppCompatImageView icon = (AppCompatImageView) a_2.a(rootView, id);
        if (icon != null) {
            id = R.id.title;
            TextView title = (TextView) a_2.a(rootView, id);
            if (title != null) {
                return new MenuMailBinding((ConstraintLayout) rootView, icon, title);
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
