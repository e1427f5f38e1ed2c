/*
 * Inflates or wraps the menu_external_link layout and holds its root ConstraintLayout with four
 * children: an AppCompatImageView, an IconView and two TextViews. bind checks chevron, infoicon,
 * text and title in that order and throws on the first one missing, so every field of a returned
 * binding is non-null.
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

public final class MenuExternalLinkBinding {

    private final ConstraintLayout rootView;

    /**
     * Here chevron is an AppCompatImageView, unlike the IconView chevron held by
     * MenuInternalLinkBinding.
     */
    public final AppCompatImageView chevron;

    public final IconView infoicon;

    public final TextView text;

    public final TextView title;

    public static MenuExternalLinkBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    public static MenuExternalLinkBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false yields the layout root rather than parent; attachment
        // happens only when attachToParent is true, and parent must then be non-null.
        View viewRoot = inflater.inflate(R.layout.menu_external_link, parent, false);
        if (attachToParent) {
            parent.addView(viewRoot);
        }
        return bind(viewRoot);
    }

    public ConstraintLayout getRootView() {
        return rootView;
    }

    private MenuExternalLinkBinding(ConstraintLayout rootView, AppCompatImageView chevron,
            IconView infoicon, TextView text, TextView title) {
        this.rootView = rootView;
        this.chevron = chevron;
        this.infoicon = infoicon;
        this.text = text;
        this.title = title;
    }

    public static MenuExternalLinkBinding bind(View rootView) {
        // Each ID is stored in id before its check, so after a failed branch id holds the missing
        // view's ID.
        int id = R.id.chevron;
        AppCompatImageView chevron = (AppCompatImageView) a_2.a(rootView, id);
        if (chevron != null) {
            id = R.id.infoicon;
            IconView infoicon = (IconView) a_2.a(rootView, id);
            if (infoicon != null) {
                id = R.id.text;
                TextView text = (TextView) a_2.a(rootView, id);
                if (text != null) {
                    id = R.id.title;
                    TextView title = (TextView) a_2.a(rootView, id);
                    if (title != null) {
                        return new MenuExternalLinkBinding((ConstraintLayout) rootView, chevron, infoicon, text,
                                title);
                    }
                }
            }
        }
        // For instance, with chevron and infoicon present but text null, the message names
        // R.id.text's resource and title is never checked.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
