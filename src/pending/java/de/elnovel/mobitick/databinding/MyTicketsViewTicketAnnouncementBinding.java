/*
 * Binds the my_tickets_view_ticket_announcement layout: an icon, info and title texts, and the
 * root, which is exposed a second time as errorContainer. inflate builds the tree and passes it to
 * bind, which takes the root first and then finds icon, info and title by id in that order. If any
 * of them is not found, binding stops with a NullPointerException giving the resource name of that
 * id.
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

public final class MyTicketsViewTicketAnnouncementBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The same view object as rootView, since bind fills both from the root.
     */
    @NonNull
    public final ConstraintLayout errorContainer;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final TextView info;

    @NonNull
    public final TextView title;

    private MyTicketsViewTicketAnnouncementBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout errorContainer, @NonNull AppCompatImageView icon,
            @NonNull TextView info, @NonNull TextView title) {
        this.rootView = rootView;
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
    public static MyTicketsViewTicketAnnouncementBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MyTicketsViewTicketAnnouncementBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only. addView below attaches the root, so parent must
        // be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.my_tickets_view_ticket_announcement, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MyTicketsViewTicketAnnouncementBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out with its id for the error message.
        int id;
        missingId: {
            // No lookup is needed, because the root is the container. The cast throws
            // ClassCastException for a root of another type before any child is checked.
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

            return new MyTicketsViewTicketAnnouncementBinding((ConstraintLayout) rootView,
                    errorContainer, icon, info, title);
        }
        // id is the one whose lookup returned null. For example, it is R.id.title when icon and
        // info exist but title does not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
