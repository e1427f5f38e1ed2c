/*
 * Wraps the mobitick_map_fragment layout in a view binding that holds typed references to its root
 * ConstraintLayout and six child views. The inflate methods build the view tree from the layout
 * and pass its root to bind. Bind looks up each child by ID and creates the binding only when all
 * six are found; otherwise it throws, naming the first ID it could not find.
 */
package de.elnovel.mobitick.integration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.elnovel.mobitick.integration.R;

public final class MobitickMapFragmentBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final FragmentContainerView map;

    public final ConstraintLayout markerDetails;

    public final TextView name;

    public final TextView placeZones;

    public final RecyclerView products;

    public final Button select;

    /**
     * Inflates with no parent and without attaching, so no parent layout params are applied, and
     * the caller must add getRoot to a hierarchy itself.
     */
    public static MobitickMapFragmentBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static MobitickMapFragmentBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, and the view is added to the parent afterwards. This way
        // bind gets the inflated root rather than the parent, which inflate would return when
        // attaching. When attachToParent is true, parent must not be null.
        View rootView = layoutInflater.inflate(R.layout.mobitick_map_fragment, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    private MobitickMapFragmentBinding(ConstraintLayout rootView, FragmentContainerView map, ConstraintLayout markerDetails, TextView name, TextView placeZones, RecyclerView products, Button select) {
        this.rootView = rootView;
        this.map = map;
        this.markerDetails = markerDetails;
        this.name = name;
        this.placeZones = placeZones;
        this.products = products;
        this.select = select;
    }

    public static MobitickMapFragmentBinding bind(View view) {
        int id;
        // Each lookup sets id before it searches, so a null result drops out of the nested ifs
        // with id still holding that ID. For example, if marker_details is absent, id stays
        // R.id.marker_details and the exception names that resource.
        missingId: {
            id = R.id.map;
            FragmentContainerView map = ViewBindings.findChildViewById(view, id);
            if (map != null) {
                id = R.id.marker_details;
                ConstraintLayout markerDetails = ViewBindings.findChildViewById(view, id);
                if (markerDetails != null) {
                    id = R.id.name;
                    TextView name = ViewBindings.findChildViewById(view, id);
                    if (name != null) {
                        id = R.id.place_zones;
                        TextView placeZones = ViewBindings.findChildViewById(view, id);
                        if (placeZones != null) {
                            id = R.id.products;
                            RecyclerView products = ViewBindings.findChildViewById(view, id);
                            if (products != null) {
                                id = R.id.select;
                                Button select = ViewBindings.findChildViewById(view, id);
                                if (select != null) {
                                    // The cast expects the layout's top element to be a
                                    // ConstraintLayout; any other view type throws
                                    // ClassCastException.
                                    return new MobitickMapFragmentBinding((ConstraintLayout) view, map, markerDetails, name, placeZones, products, select);
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
