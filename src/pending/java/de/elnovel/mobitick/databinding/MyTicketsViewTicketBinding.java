/*
 * Binds the my_tickets_view_ticket layout, giving typed access to the consumer, counter, title and
 * zone texts and to the ticket image and its container. The root is exposed again as
 * ticketContainer. inflate creates the tree and passes its root to bind, which finds six children
 * by id in a fixed order and builds the holder only when every one is found. The first missing id
 * ends binding with a NullPointerException naming that resource. ticketImageContainer is a real
 * child found by id, whereas ticketContainer is the root itself.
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

public final class MyTicketsViewTicketBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView ticketConsumer;

    /**
     * Same object as rootView, since bind assigns the root to both fields.
     */
    @NonNull
    public final ConstraintLayout ticketContainer;

    @NonNull
    public final TextView ticketCounterValue;

    @NonNull
    public final AppCompatImageView ticketImage;

    @NonNull
    public final ConstraintLayout ticketImageContainer;

    @NonNull
    public final TextView ticketTitle;

    @NonNull
    public final TextView ticketZones;

    private MyTicketsViewTicketBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView ticketConsumer, @NonNull ConstraintLayout ticketContainer,
            @NonNull TextView ticketCounterValue, @NonNull AppCompatImageView ticketImage,
            @NonNull ConstraintLayout ticketImageContainer, @NonNull TextView ticketTitle,
            @NonNull TextView ticketZones) {
        this.rootView = rootView;
        this.ticketConsumer = ticketConsumer;
        this.ticketContainer = ticketContainer;
        this.ticketCounterValue = ticketCounterValue;
        this.ticketImage = ticketImage;
        this.ticketImageContainer = ticketImageContainer;
        this.ticketTitle = ticketTitle;
        this.ticketZones = ticketZones;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MyTicketsViewTicketBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MyTicketsViewTicketBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent shapes layout params only. If attachToParent is true, parent must be non-null
        // because addView is called on it.
        View root = inflater.inflate(R.layout.my_tickets_view_ticket, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MyTicketsViewTicketBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out with its id for the error message.
        int id;
        missingId: {
            // id is set before each lookup, so after a break it names the failing child. For
            // example, a layout lacking ticket_zones but holding the other five reports
            // ticket_zones, the last one checked.
            id = R.id.ticket_consumer;
            TextView ticketConsumer = ViewBindings.findChildViewById(rootView, id);
            if (ticketConsumer == null) {
                break missingId;
            }

            // This cast sits between lookups and runs only after ticket_consumer is found. A
            // missing consumer is therefore reported before a root of the wrong type can raise
            // ClassCastException.
            ConstraintLayout ticketContainer = (ConstraintLayout) rootView;

            id = R.id.ticket_counter_value;
            TextView ticketCounterValue = ViewBindings.findChildViewById(rootView, id);
            if (ticketCounterValue == null) {
                break missingId;
            }

            id = R.id.ticket_image;
            AppCompatImageView ticketImage = ViewBindings.findChildViewById(rootView, id);
            if (ticketImage == null) {
                break missingId;
            }

            id = R.id.ticket_image_container;
            ConstraintLayout ticketImageContainer = ViewBindings.findChildViewById(rootView, id);
            if (ticketImageContainer == null) {
                break missingId;
            }

            id = R.id.ticket_title;
            TextView ticketTitle = ViewBindings.findChildViewById(rootView, id);
            if (ticketTitle == null) {
                break missingId;
            }

            id = R.id.ticket_zones;
            TextView ticketZones = ViewBindings.findChildViewById(rootView, id);
            if (ticketZones == null) {
                break missingId;
            }

            // Reached only when all six lookups succeeded, so every field of the new holder is
            // non-null.
            return new MyTicketsViewTicketBinding((ConstraintLayout) rootView, ticketConsumer,
                    ticketContainer, ticketCounterValue, ticketImage, ticketImageContainer,
                    ticketTitle, ticketZones);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
