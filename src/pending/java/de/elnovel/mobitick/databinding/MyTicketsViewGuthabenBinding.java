/*
 * Binds the my_tickets_view_guthaben layout: consumer, title and value texts, an image, and two
 * nested ConstraintLayouts for the container and the tile. inflate inflates the layout and passes
 * its root to bind, which finds all six children by id in alphabetical field order and returns the
 * holder. guthabenContainer and guthabenTile are looked up as children rather than taken from the
 * root, so they need their own ids in the layout. A child that is not found ends binding with a
 * NullPointerException naming its id.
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

public final class MyTicketsViewGuthabenBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView guthabenConsumer;

    /**
     * Found by id as a child, unlike the errorContainer fields of the error and loading bindings,
     * which reuse the root.
     */
    @NonNull
    public final ConstraintLayout guthabenContainer;

    @NonNull
    public final AppCompatImageView guthabenImage;

    @NonNull
    public final ConstraintLayout guthabenTile;

    @NonNull
    public final TextView guthabenTitle;

    @NonNull
    public final TextView guthabenValue;

    private MyTicketsViewGuthabenBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView guthabenConsumer, @NonNull ConstraintLayout guthabenContainer,
            @NonNull AppCompatImageView guthabenImage, @NonNull ConstraintLayout guthabenTile,
            @NonNull TextView guthabenTitle, @NonNull TextView guthabenValue) {
        this.rootView = rootView;
        this.guthabenConsumer = guthabenConsumer;
        this.guthabenContainer = guthabenContainer;
        this.guthabenImage = guthabenImage;
        this.guthabenTile = guthabenTile;
        this.guthabenTitle = guthabenTitle;
        this.guthabenValue = guthabenValue;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MyTicketsViewGuthabenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MyTicketsViewGuthabenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params during inflation. Attaching is done by addView
        // and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.my_tickets_view_guthaben, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MyTicketsViewGuthabenBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out with its id for the error message.
        int id;
        missingId: {
            // id is set before each lookup, so after a break the message names the child that
            // failed. For example, a layout lacking guthaben_image but holding the other children
            // reports guthaben_image.
            id = R.id.guthaben_consumer;
            TextView guthabenConsumer = ViewBindings.findChildViewById(rootView, id);
            if (guthabenConsumer == null) {
                break missingId;
            }

            id = R.id.guthaben_container;
            ConstraintLayout guthabenContainer = ViewBindings.findChildViewById(rootView, id);
            if (guthabenContainer == null) {
                break missingId;
            }

            id = R.id.guthaben_image;
            AppCompatImageView guthabenImage = ViewBindings.findChildViewById(rootView, id);
            if (guthabenImage == null) {
                break missingId;
            }

            id = R.id.guthaben_tile;
            ConstraintLayout guthabenTile = ViewBindings.findChildViewById(rootView, id);
            if (guthabenTile == null) {
                break missingId;
            }

            id = R.id.guthaben_title;
            TextView guthabenTitle = ViewBindings.findChildViewById(rootView, id);
            if (guthabenTitle == null) {
                break missingId;
            }

            id = R.id.guthaben_value;
            TextView guthabenValue = ViewBindings.findChildViewById(rootView, id);
            if (guthabenValue == null) {
                break missingId;
            }

            // All six children are non-null here, so only the root cast can still fail, with
            // ClassCastException.
            return new MyTicketsViewGuthabenBinding((ConstraintLayout) rootView, guthabenConsumer,
                    guthabenContainer, guthabenImage, guthabenTile, guthabenTitle, guthabenValue);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
