/*
 * Binds the my_tickets_view_abo_error layout: an action text, an icon, info and title texts, and
 * the root layout. inflate builds the tree and passes it to bind, which checks action, icon, info
 * and title by id in that order. It throws a NullPointerException naming the first id that is not
 * found. errorContainer is never looked up, because it is the same ConstraintLayout object as the
 * root.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;

import i4.ViewBindings;

public final class MyTicketsViewAboErrorBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView action;

    /**
     * Same object as rootView, since bind assigns the root to both fields. A change made through
     * either one affects the same view.
     */
    @NonNull
    public final ConstraintLayout errorContainer;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final TextView info;

    @NonNull
    public final TextView title;

    private MyTicketsViewAboErrorBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView action, @NonNull ConstraintLayout errorContainer,
            @NonNull AppCompatImageView icon, @NonNull TextView info, @NonNull TextView title) {
        this.rootView = rootView;
        this.action = action;
        this.errorContainer = errorContainer;
        this.icon = icon;
        this.info = info;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MyTicketsViewAboErrorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MyTicketsViewAboErrorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used here only for layout params. With attachToParent true, parent must be
        // non-null for the addView below.
        View root = inflater.inflate(R.layout.my_tickets_view_abo_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MyTicketsViewAboErrorBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out with its id for the error message.
        int id;
        missingId: {
            id = R.id.action;
            TextView action = ViewBindings.findChildViewById(rootView, id);
            if (action == null) {
                break missingId;
            }

            // The root itself serves as the error container, so no lookup is needed and this step
            // cannot break out. If the root is not a ConstraintLayout, the cast throws
            // ClassCastException here, before icon is checked.
            ConstraintLayout errorContainer = (ConstraintLayout) rootView;

            id = R.id.icon;
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.info;
            TextView info = ViewBindings.findChildViewById(rootView, id);
            if (info == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new MyTicketsViewAboErrorBinding((ConstraintLayout) rootView, action,
                    errorContainer, icon, info, title);
        }
        // id holds the last value set before the break, which is the missing child's id.
        // getResourceName turns it into the package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
