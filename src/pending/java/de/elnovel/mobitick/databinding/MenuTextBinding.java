/*
 * Binds the menu_text layout. inflate creates the tree from R.layout.menu_text, and bind looks up
 * the info text, the IconView and the title text by id, in that order, before building the holder.
 * Callers reach the views through the public final fields and the layout root through getRoot.
 * Lookups stop at the first id that returns null, and that id's resource name goes into a
 * NullPointerException.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.widget.IconView;

import i4.ViewBindings;

public final class MenuTextBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView info;

    @NonNull
    public final IconView infoicon;

    @NonNull
    public final TextView title;

    private MenuTextBinding(@NonNull ConstraintLayout rootView, @NonNull TextView info,
            @NonNull IconView infoicon, @NonNull TextView title) {
        this.rootView = rootView;
        this.info = info;
        this.infoicon = infoicon;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MenuTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MenuTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets the parent only for layout params. The root is added below, which
        // needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.menu_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MenuTextBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out with its id for the error message.
        int id;
        missingId: {
            // id is set before each search, so after a break it still holds the id that failed.
            // For example, if info is found but infoicon is not, the message names the infoicon
            // resource.
            id = R.id.info;
            TextView info = ViewBindings.findChildViewById(rootView, id);
            if (info == null) {
                break missingId;
            }

            id = R.id.infoicon;
            IconView infoicon = ViewBindings.findChildViewById(rootView, id);
            if (infoicon == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new MenuTextBinding((ConstraintLayout) rootView, info, infoicon, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
