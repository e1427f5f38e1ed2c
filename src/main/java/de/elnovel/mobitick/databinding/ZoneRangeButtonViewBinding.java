/*
 * Binds the zone_range_button_view layout. inflate builds the tree, and bind takes the root as a
 * ConstraintLayout, finds dot and title by ID, and stores all three. A missing child ends bind
 * with a NullPointerException naming its resource.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;

import androidx.viewbinding.ViewBindings;

public final class ZoneRangeButtonViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, so this field and getRoot() are interchangeable.
   */
  @NonNull
  public final ConstraintLayout constraintlayout;

  @NonNull
  public final TextView dot;

  @NonNull
  public final TextView title;

  private ZoneRangeButtonViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintlayout, @NonNull TextView dot,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.constraintlayout = constraintlayout;
    this.dot = dot;
    this.title = title;
  }

  @NonNull
  public static ZoneRangeButtonViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZoneRangeButtonViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.zone_range_button_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZoneRangeButtonViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root cast runs before any lookup, so a root of another class fails with
      // ClassCastException before a missing child could be reported. No ID check applies to this
      // field.
      ConstraintLayout constraintlayout = (ConstraintLayout) rootView;

      id = R.id.dot;
      TextView dot = ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ZoneRangeButtonViewBinding((ConstraintLayout) rootView, constraintlayout, dot,
          title);
    }
    // id here is dot or title, whichever lookup failed first; if both are missing, dot is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
