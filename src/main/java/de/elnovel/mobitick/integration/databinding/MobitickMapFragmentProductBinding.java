/*
 * Wraps the mobitick_map_fragment_product layout in a view binding that keeps only its root
 * ConstraintLayout. The inflate methods build the view tree and hand its root to bind, which looks
 * up no child views.
 */
package de.elnovel.mobitick.integration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.integration.R;

public final class MobitickMapFragmentProductBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public static MobitickMapFragmentProductBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static MobitickMapFragmentProductBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        View rootView = layoutInflater.inflate(R.layout.mobitick_map_fragment_product, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    private MobitickMapFragmentProductBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    public static MobitickMapFragmentProductBinding bind(View view) {
        // A null view throws NullPointerException with the message rootView, while a non-null view
        // that is not a ConstraintLayout fails at the cast below instead.
        if (view == null) {
            throw new NullPointerException("rootView");
        }

        return new MobitickMapFragmentProductBinding((ConstraintLayout) view);
    }
}
