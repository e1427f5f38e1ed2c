/*
 * Binds the my_tickets_view_ticket_error layout: an error title text, an icon, a FrameLayout
 * warning stripe, and the root, which is also exposed as errorContainer. inflate builds the tree
 * and passes its root to bind. bind takes the root first, then finds error_title, icon and
 * warning_stripe by id in that order. A child that is not found ends binding with a
 * NullPointerException naming its resource id.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;

import i4.ViewBindings;

public final class MyTicketsViewTicketErrorBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Same view as rootView, since bind uses the root for both.
     */
    @NonNull
    public final ConstraintLayout errorContainer;

    @NonNull
    public final TextView errorTitle;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final FrameLayout warningStripe;

    private MyTicketsViewTicketErrorBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout errorContainer, @NonNull TextView errorTitle,
            @NonNull AppCompatImageView icon, @NonNull FrameLayout warningStripe) {
        this.rootView = rootView;
        this.errorContainer = errorContainer;
        this.errorTitle = errorTitle;
        this.icon = icon;
        this.warningStripe = warningStripe;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MyTicketsViewTicketErrorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MyTicketsViewTicketErrorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent gives layout params only. addView attaches the root afterwards and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.my_tickets_view_ticket_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MyTicketsViewTicketErrorBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out with its id for the error message.
        int id;
        missingId: {
            // The root serves as the container without a lookup. The cast throws
            // ClassCastException if the root is not a ConstraintLayout, before any child is
            // checked.
            ConstraintLayout errorContainer = (ConstraintLayout) rootView;

            id = R.id.error_title;
            TextView errorTitle = ViewBindings.findChildViewById(rootView, id);
            if (errorTitle == null) {
                break missingId;
            }

            id = R.id.icon;
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.warning_stripe;
            FrameLayout warningStripe = ViewBindings.findChildViewById(rootView, id);
            if (warningStripe == null) {
                break missingId;
            }

            return new MyTicketsViewTicketErrorBinding((ConstraintLayout) rootView, errorContainer,
                    errorTitle, icon, warningStripe);
        }
        // id still holds the id of the failed lookup. For example, it is R.id.warning_stripe when
        // only the stripe is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
