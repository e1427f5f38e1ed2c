/*
 * Binds the nointernet_view layout, whose only looked-up child is the nointernet_banner text.
 * inflate builds the tree and passes its root to bind, which finds the banner by id and wraps it
 * with the root. If the banner is not found, bind throws a NullPointerException naming the id.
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

import i4.ViewBindings;

public final class NointernetViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView nointernetBanner;

    private NointernetViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView nointernetBanner) {
        this.rootView = rootView;
        this.nointernetBanner = nointernetBanner;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NointernetViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NointernetViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation does not attach; the parent only supplies layout params. A true attachToParent
        // needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.nointernet_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NointernetViewBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out with its id for the error message.
        int id;
        missingId: {
            // With a single child, id can only be nointernet_banner when the error path below is
            // reached.
            id = R.id.nointernet_banner;
            TextView nointernetBanner = ViewBindings.findChildViewById(rootView, id);
            if (nointernetBanner == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so a root of another type throws
            // ClassCastException instead of the missing-view error.
            return new NointernetViewBinding((ConstraintLayout) rootView, nointernetBanner);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
