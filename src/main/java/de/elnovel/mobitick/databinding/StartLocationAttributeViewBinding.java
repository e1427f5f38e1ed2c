/*
 * Wraps the start_location_attribute_view layout and exposes its thirteen required children, among
 * them a RecyclerView and the project's IconView and StationIconView, as typed final fields. Each
 * inflate overload builds the view tree and passes the root to bind. bind checks the IDs one after
 * another and either throws on the first absent one or hands all thirteen views to the private
 * constructor. getRoot then returns the ConstraintLayout root.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.product.attributes.station.StationIconView;
import de.elnovel.mobitick.view.widget.IconView;

public final class StartLocationAttributeViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView hint;

  @NonNull
  public final IconView icon;

  @NonNull
  public final ConstraintLayout input;

  @NonNull
  public final ImageView moduleIcon;

  @NonNull
  public final TextView nearby;

  /**
   * Only the RecyclerView reference is held here; this class sets no adapter or layout manager on
   * it.
   */
  @NonNull
  public final RecyclerView nearbyList;

  @NonNull
  public final TextView placeholer;

  @NonNull
  public final View separator;

  @NonNull
  public final LinearLayout stationData;

  @NonNull
  public final TextView stationDetails;

  @NonNull
  public final StationIconView stationIconView;

  @NonNull
  public final TextView stationName;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances exist only after bind has null-checked all thirteen views.
   */
  private StartLocationAttributeViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView hint,
      @NonNull IconView icon, @NonNull ConstraintLayout input, @NonNull ImageView moduleIcon,
      @NonNull TextView nearby, @NonNull RecyclerView nearbyList, @NonNull TextView placeholer,
      @NonNull View separator, @NonNull LinearLayout stationData, @NonNull TextView stationDetails,
      @NonNull StationIconView stationIconView, @NonNull TextView stationName,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.hint = hint;
    this.icon = icon;
    this.input = input;
    this.moduleIcon = moduleIcon;
    this.nearby = nearby;
    this.nearbyList = nearbyList;
    this.placeholer = placeholer;
    this.separator = separator;
    this.stationData = stationData;
    this.stationDetails = stationDetails;
    this.stationIconView = stationIconView;
    this.stationName = stationName;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the layout params written on the XML root are not applied, so the caller
   * must supply params when adding getRoot() to a container.
   */
  @NonNull
  public static StartLocationAttributeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StartLocationAttributeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params; attachment happens through
    // addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.start_location_attribute_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartLocationAttributeViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Each break jumps past the return to the throw, with id holding the ID just tried. A missing
    // stationName, for instance, leaves id at R.id.stationName even if title is also missing,
    // since title is checked later.
    missingId: {
      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.icon;
      IconView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.input;
      ConstraintLayout input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.module_icon;
      ImageView moduleIcon = ViewBindings.findChildViewById(rootView, id);
      if (moduleIcon == null) {
        break missingId;
      }

      id = R.id.nearby;
      TextView nearby = ViewBindings.findChildViewById(rootView, id);
      if (nearby == null) {
        break missingId;
      }

      id = R.id.nearbyList;
      // The view under nearbyList must be a RecyclerView or a subclass, otherwise the assignment
      // throws a ClassCastException.
      RecyclerView nearbyList = ViewBindings.findChildViewById(rootView, id);
      if (nearbyList == null) {
        break missingId;
      }

      id = R.id.placeholer;
      TextView placeholer = ViewBindings.findChildViewById(rootView, id);
      if (placeholer == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.stationData;
      LinearLayout stationData = ViewBindings.findChildViewById(rootView, id);
      if (stationData == null) {
        break missingId;
      }

      id = R.id.stationDetails;
      TextView stationDetails = ViewBindings.findChildViewById(rootView, id);
      if (stationDetails == null) {
        break missingId;
      }

      id = R.id.stationIconView;
      // The layout must use StationIconView or a subclass under this ID for the implicit cast to
      // succeed.
      StationIconView stationIconView = ViewBindings.findChildViewById(rootView, id);
      if (stationIconView == null) {
        break missingId;
      }

      id = R.id.stationName;
      TextView stationName = ViewBindings.findChildViewById(rootView, id);
      if (stationName == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; another root class makes this cast throw a
      // ClassCastException.
      return new StartLocationAttributeViewBinding((ConstraintLayout) rootView, hint, icon, input,
          moduleIcon, nearby, nearbyList, placeholer, separator, stationData, stationDetails,
          stationIconView, stationName, title);
    }
    // The resource name, not the raw integer, goes into the message so the missing view can be
    // identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
