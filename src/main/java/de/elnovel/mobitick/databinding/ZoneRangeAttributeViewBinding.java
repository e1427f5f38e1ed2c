/*
 * Binds the zone_range_attribute_view layout to eight typed child views plus its ConstraintLayout
 * root. Both inflate overloads end in bind, which looks up errorMessage through zoneRangePicker in
 * field order. It stops at the first missing view and throws a NullPointerException with that
 * view's resource name; otherwise it passes all the views to the private constructor. The
 * zoneRangePicker field has the type ComposeZoneRangePicker, so the view under that ID must be of
 * that class.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.product.attributes.zones.ComposeZoneRangePicker;

import androidx.viewbinding.ViewBindings;

public final class ZoneRangeAttributeViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView errorMessage;

  /**
   * A nested ConstraintLayout found by ID in bind, unlike rootView, which is the bound view
   * itself.
   */
  @NonNull
  public final ConstraintLayout insetGroup;

  @NonNull
  public final ImageView moduleIcon;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView warningMessage;

  @NonNull
  public final TextView zoneRangeFixed;

  @NonNull
  public final ComposeZoneRangePicker zoneRangePicker;

  private ZoneRangeAttributeViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView errorMessage, @NonNull ConstraintLayout insetGroup,
      @NonNull ImageView moduleIcon, @NonNull View separator, @NonNull TextView title,
      @NonNull TextView warningMessage, @NonNull TextView zoneRangeFixed,
      @NonNull ComposeZoneRangePicker zoneRangePicker) {
    this.rootView = rootView;
    this.errorMessage = errorMessage;
    this.insetGroup = insetGroup;
    this.moduleIcon = moduleIcon;
    this.separator = separator;
    this.title = title;
    this.warningMessage = warningMessage;
    this.zoneRangeFixed = zoneRangeFixed;
    this.zoneRangePicker = zoneRangePicker;
  }

  /**
   * No parent is given, so the layout_ attributes on the layout's root get no layout params until
   * the caller attaches the view.
   */
  @NonNull
  public static ZoneRangeAttributeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZoneRangeAttributeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView below is called on it without
    // a check.
    View root = inflater.inflate(R.layout.zone_range_attribute_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZoneRangeAttributeViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id first, so the error path after the block can name whichever view was
    // missing.
    missingId: {
      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.inset_group;
      ConstraintLayout insetGroup = ViewBindings.findChildViewById(rootView, id);
      if (insetGroup == null) {
        break missingId;
      }

      id = R.id.module_icon;
      ImageView moduleIcon = ViewBindings.findChildViewById(rootView, id);
      if (moduleIcon == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.warning_message;
      TextView warningMessage = ViewBindings.findChildViewById(rootView, id);
      if (warningMessage == null) {
        break missingId;
      }

      id = R.id.zone_range_fixed;
      TextView zoneRangeFixed = ViewBindings.findChildViewById(rootView, id);
      if (zoneRangeFixed == null) {
        break missingId;
      }

      id = R.id.zone_range_picker;
      // The lookup is generic, so a view of another class at this ID throws ClassCastException
      // here instead of yielding null.
      ComposeZoneRangePicker zoneRangePicker = ViewBindings.findChildViewById(rootView, id);
      if (zoneRangePicker == null) {
        break missingId;
      }

      return new ZoneRangeAttributeViewBinding((ConstraintLayout) rootView, errorMessage,
          insetGroup, moduleIcon, separator, title, warningMessage, zoneRangeFixed,
          zoneRangePicker);
    }
    // Converts the numeric ID to a name, such as one ending in id/warning_message, so the
    // exception identifies the layout entry rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
