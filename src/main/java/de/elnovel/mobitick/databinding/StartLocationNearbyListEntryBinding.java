/*
 * Wraps the start_location_nearby_list_entry layout, a ConstraintLayout root with two TextViews
 * and an AppCompatImageView, and exposes them as final fields. Inflating passes the root to bind.
 * bind looks up carret, entryDistance and entryName in that order and throws for the first absent
 * one; otherwise it constructs the binding.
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
import androidx.viewbinding.ViewBindings;

import de.elnovel.mobitick.R;

public final class StartLocationNearbyListEntryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Must be an AppCompatImageView or a subclass in the layout, or the assignment in bind throws a
   * ClassCastException.
   */
  @NonNull
  public final AppCompatImageView carret;

  @NonNull
  public final TextView entryDistance;

  @NonNull
  public final TextView entryName;

  private StartLocationNearbyListEntryBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView carret, @NonNull TextView entryDistance,
      @NonNull TextView entryName) {
    this.rootView = rootView;
    this.carret = carret;
    this.entryDistance = entryDistance;
    this.entryName = entryName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StartLocationNearbyListEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params; the caller adds getRoot() where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StartLocationNearbyListEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; attaching is done by addView and requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.start_location_nearby_list_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartLocationNearbyListEntryBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.carret;
      AppCompatImageView carret = ViewBindings.findChildViewById(rootView, id);
      if (carret == null) {
        break missingId;
      }

      id = R.id.entryDistance;
      TextView entryDistance = ViewBindings.findChildViewById(rootView, id);
      if (entryDistance == null) {
        break missingId;
      }

      id = R.id.entryName;
      TextView entryName = ViewBindings.findChildViewById(rootView, id);
      if (entryName == null) {
        break missingId;
      }

      return new StartLocationNearbyListEntryBinding((ConstraintLayout) rootView, carret,
          entryDistance, entryName);
    }
    // For example, if entryName is missing, id still holds R.id.entryName and the message ends
    // with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
