/*
 * Binds the plan_list_entry_caption layout to a caption TextView and a divider kept as a plain
 * View. inflate creates the layout, optionally attaches it to a parent, and calls bind, which
 * requires both children before it constructs the instance.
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

import i4.a_2;

public final class PlanListEntryCaptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView caption;

  @NonNull
  public final View divider;

  private PlanListEntryCaptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView caption, @NonNull View divider) {
    this.rootView = rootView;
    this.caption = caption;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlanListEntryCaptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlanListEntryCaptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(de.elnovel.mobitick.R.layout.plan_list_entry_caption, parent, false);
    // A true attachToParent needs a non-null parent for this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlanListEntryCaptionBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.caption;
      TextView caption = (TextView) a_2.a(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.divider;
      // divider is stored as a plain View with no cast, so any view type carrying this id is
      // accepted.
      View divider = a_2.a(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a different root type throws ClassCastException.
      return new PlanListEntryCaptionBinding((ConstraintLayout) rootView, caption, divider);
    }
    // If caption is absent, divider is never looked up and the message names the caption id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
