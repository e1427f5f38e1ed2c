/*
 * Gives typed access to the station icon layout: its ConstraintLayout root, a left and a right
 * column container, and five product slots. inflate builds the layout from
 * R.layout.station_icon_view and hands the root to bind, which can also be called on a view
 * inflated elsewhere. The constructor is private and bind creates an instance only after every
 * child lookup succeeds, so a StationIconViewBinding never holds a null view.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.elnovel.mobitick.R;

public final class StationIconViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout leftColumn;

  @NonNull
  public final RelativeLayout product0;

  @NonNull
  public final RelativeLayout product1;

  @NonNull
  public final RelativeLayout product2;

  @NonNull
  public final RelativeLayout product3;

  @NonNull
  public final RelativeLayout product4;

  @NonNull
  public final ConstraintLayout rightColumn;

  private StationIconViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout leftColumn, @NonNull RelativeLayout product0,
      @NonNull RelativeLayout product1, @NonNull RelativeLayout product2,
      @NonNull RelativeLayout product3, @NonNull RelativeLayout product4,
      @NonNull ConstraintLayout rightColumn) {
    this.rootView = rootView;
    this.leftColumn = leftColumn;
    this.product0 = product0;
    this.product1 = product1;
    this.product2 = product2;
    this.product3 = product3;
    this.product4 = product4;
    this.rightColumn = rightColumn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StationIconViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a container and stays detached, so
    // the caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StationIconViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, because it would then return parent instead of the
    // layout root that bind needs; attaching happens through addView instead, which requires a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.station_icon_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StationIconViewBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // A failed lookup breaks out of this block with id still holding the id just tried. Example:
    // leftColumn, product0 and product1 are found and product2 is absent, so id is R.id.product2
    // and the message below names that resource.
    missingId: {
      id = R.id.leftColumn;
      ConstraintLayout leftColumn = ViewBindings.findChildViewById(rootView, id);
      if (leftColumn == null) {
        break missingId;
      }

      id = R.id.product0;
      RelativeLayout product0 = ViewBindings.findChildViewById(rootView, id);
      if (product0 == null) {
        break missingId;
      }

      id = R.id.product1;
      RelativeLayout product1 = ViewBindings.findChildViewById(rootView, id);
      if (product1 == null) {
        break missingId;
      }

      id = R.id.product2;
      RelativeLayout product2 = ViewBindings.findChildViewById(rootView, id);
      if (product2 == null) {
        break missingId;
      }

      id = R.id.product3;
      RelativeLayout product3 = ViewBindings.findChildViewById(rootView, id);
      if (product3 == null) {
        break missingId;
      }

      id = R.id.product4;
      RelativeLayout product4 = ViewBindings.findChildViewById(rootView, id);
      if (product4 == null) {
        break missingId;
      }

      id = R.id.rightColumn;
      ConstraintLayout rightColumn = ViewBindings.findChildViewById(rootView, id);
      if (rightColumn == null) {
        break missingId;
      }

      // The root itself is cast, not looked up, so rootView must be a ConstraintLayout or this
      // line throws ClassCastException.
      return new StationIconViewBinding((ConstraintLayout) rootView, leftColumn, product0, product1,
          product2, product3, product4, rightColumn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
