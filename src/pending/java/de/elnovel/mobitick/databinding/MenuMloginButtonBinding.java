/*
 * Inflates or wraps the menu_mlogin_button layout, holding the root ConstraintLayout, two
 * TextViews and an AppCompatImageView. bind checks info, login and register in order and throws on
 * the first null, so every field of a returned binding is set.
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

public final class MenuMloginButtonBinding {

    private final ConstraintLayout rootView;

    public final TextView info;

    public final AppCompatImageView login;

    public final TextView register;

    public static MenuMloginButtonBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    public static MenuMloginButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating detached returns the layout root instead of parent; the root is attached by
        // hand only when attachToParent is true, which needs a non-null parent.
        View viewRoot = inflater.inflate(R.layout.menu_mlogin_button, parent, false);
        if (attachToParent) {
            parent.addView(viewRoot);
        }
        return bind(viewRoot);
    }

    public ConstraintLayout getRootView() {
        return rootView;
    }

    private MenuMloginButtonBinding(ConstraintLayout rootView, TextView info,
            AppCompatImageView login, TextView register) {
        this.rootView = rootView;
        this.info = info;
        this.login = login;
        this.register = register;
    }

    public static MenuMloginButtonBinding bind(View rootView) {
        // Each ID is written to id before its check so the exception can name the view that was
        // missing.
        int id = R.id.info;
        TextView info = (TextView) a_2.a(rootView, id);
        if (info != null) {
            id = R.id.login;
            AppCompatImageView login = (AppCompatImageView) a_2.a(rootView, id);
            if (login != null) {
                id = R.id.register;
                TextView register = (TextView) a_2.a(rootView, id);
                if (register != null) {
                    return new MenuMloginButtonBinding((ConstraintLayout) rootView, info, login, register);
                }
            }
        }
        // Example: info and login present with register null leaves id at R.id.register, which the
        // message names.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
