/*
 * Gives typed access to one station search entry: a StationIconView, text views for name, distance
 * and region and zone, and a description container, all under a ConstraintLayout root. inflate
 * creates the layout and passes the root to bind, and bind's call to the private constructor is
 * the only way an instance is made. bind stops at the first absent child and throws, so a returned
 * binding has all five views.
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
import androidx.viewbinding.ViewBindings;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.product.attributes.station.StationIconView;

public final class StationSearchViewEntryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout descriptionContainer;

  @NonNull
  public final TextView distance;

  @NonNull
  public final StationIconView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView regionAndZone;

  private StationSearchViewEntryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout descriptionContainer, @NonNull TextView distance,
      @NonNull StationIconView icon, @NonNull TextView name, @NonNull TextView regionAndZone) {
    this.rootView = rootView;
    this.descriptionContainer = descriptionContainer;
    this.distance = distance;
    this.icon = icon;
    this.name = name;
    this.regionAndZone = regionAndZone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StationSearchViewEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StationSearchViewEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other inflate overloads, the inflater returns the entry's own root; attaching, if
    // asked for, is done with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.station_search_view_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StationSearchViewEntryBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Five lookups run in a fixed order, and a break leaves id at the one that failed. Example:
    // description_container and distance are found and icon is absent, so the exception names the
    // icon resource, and name and region_and_zone are never checked.
    missingId: {
      id = R.id.description_container;
      ConstraintLayout descriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (descriptionContainer == null) {
        break missingId;
      }

      id = R.id.distance;
      TextView distance = ViewBindings.findChildViewById(rootView, id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.icon;
      // The result is assigned to a StationIconView, so the view with this id must be of that
      // class. A view of a different class throws ClassCastException here instead of taking the
      // missing-view path.
      StationIconView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.region_and_zone;
      TextView regionAndZone = ViewBindings.findChildViewById(rootView, id);
      if (regionAndZone == null) {
        break missingId;
      }

      return new StationSearchViewEntryBinding((ConstraintLayout) rootView, descriptionContainer,
          distance, icon, name, regionAndZone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
