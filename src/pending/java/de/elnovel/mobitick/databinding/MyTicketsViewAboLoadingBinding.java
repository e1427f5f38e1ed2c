/*
 * Binds the my_tickets_view_abo_loading layout: info and title texts, a ProgressBar, and the root
 * layout, which is also exposed as errorContainer. inflate builds the tree and passes its root to
 * bind, which finds info, progress and title by id in that order. The first id that cannot be
 * found is reported in a NullPointerException with its resource name. Otherwise bind returns a
 * holder whose fields are final.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;

import i4.ViewBindings;

public final class MyTicketsViewAboLoadingBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Refers to the same view as rootView, since bind passes the root for both.
     */
    @NonNull
    public final ConstraintLayout errorContainer;

    @NonNull
    public final TextView info;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final TextView title;

    private MyTicketsViewAboLoadingBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout errorContainer, @NonNull TextView info,
            @NonNull ProgressBar progress, @NonNull TextView title) {
        this.rootView = rootView;
        this.errorContainer = errorContainer;
        this.info = info;
        this.progress = progress;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MyTicketsViewAboLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MyTicketsViewAboLoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches; the parent only shapes the layout params. Attaching happens
        // explicitly below, so it needs a non-null parent.
        View root = inflater.inflate(R.layout.my_tickets_view_abo_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MyTicketsViewAboLoadingBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out with its id for the error message.
        int id;
        missingId: {
            // The root is taken before any lookup, so this cast is the first step that can fail. A
            // root of another type throws ClassCastException rather than the missing-view error.
            ConstraintLayout errorContainer = (ConstraintLayout) rootView;

            id = R.id.info;
            TextView info = ViewBindings.findChildViewById(rootView, id);
            if (info == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new MyTicketsViewAboLoadingBinding((ConstraintLayout) rootView, errorContainer,
                    info, progress, title);
        }
        // Reached only through a break, with id still set to the child that was not found. For
        // example, it is R.id.progress when info exists but progress does not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
