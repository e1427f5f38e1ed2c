package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.product.attributes.station.StationIconView;

/**
 * The type Station search dialog entry binding.
 */
public final class StationSearchDialogEntryBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Description container.
   */
  @NonNull
  public final ConstraintLayout descriptionContainer;

  /**
   * The Distance.
   */
  @NonNull
  public final TextView distance;

  /**
   * The Icon.
   */
  @NonNull
  public final StationIconView icon;

  /**
   * The Name.
   */
  @NonNull
  public final TextView name;

  /**
   * The Region and zone.
   */
  @NonNull
  public final TextView regionAndZone;

  /**
   * Only bind calls this, after checking all five views for null, so every public field is
   * non-null.
   */
  private StationSearchDialogEntryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout descriptionContainer, @NonNull TextView distance,
      @NonNull StationIconView icon, @NonNull TextView name, @NonNull TextView regionAndZone) {
    this.rootView = rootView;
    this.descriptionContainer = descriptionContainer;
    this.distance = distance;
    this.icon = icon;
    this.name = name;
    this.regionAndZone = regionAndZone;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate station search dialog entry binding.
   *
   * @param inflater the inflater
   * @return the station search dialog entry binding
   */
  @NonNull
  public static StationSearchDialogEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached entry; the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate station search dialog entry binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the station search dialog entry binding
   */
  @NonNull
  public static StationSearchDialogEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the entry root rather than parent, so bind gets
    // the layout root. A non-null parent still supplies the layout params.
    View root = inflater.inflate(R.layout.station_search_dialog_entry, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind station search dialog entry binding.
   *
   * @param rootView the root view
   * @return the station search dialog entry binding
   */
  @NonNull
  public static StationSearchDialogEntryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The lookup order is description_container, distance, icon, name, region_and_zone. Only the
    // first missing id is reported, even if later ones are absent too.
    missingId: {
      id = R.id.description_container;
      ConstraintLayout descriptionContainer = rootView.findViewById(id);
      if (descriptionContainer == null) {
        break missingId;
      }

      id = R.id.distance;
      TextView distance = rootView.findViewById(id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.icon;
      StationIconView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.region_and_zone;
      TextView regionAndZone = rootView.findViewById(id);
      if (regionAndZone == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new StationSearchDialogEntryBinding((ConstraintLayout) rootView, descriptionContainer,
          distance, icon, name, regionAndZone);
    }
    // getResourceName returns "package:id/entry". If only region_and_zone is absent, the message
    // ends in ":id/region_and_zone".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
