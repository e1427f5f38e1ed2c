/*
 * Holds typed references to the views of the consume_strips_attribute_view_readonly layout, so
 * callers reach them without repeated id lookups. Each inflate overload creates the layout and
 * hands the new root to bind. A caller can also pass an already inflated root straight to bind.
 * Both routes end in the private constructor, which only stores references. bind looks up all ten
 * child views by id and throws a NullPointerException naming the first id it cannot find, so a
 * binding object never exists with a missing view. The fields are final and set once, so the
 * binding never refreshes.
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

import androidx.viewbinding.ViewBindings;

@SuppressWarnings("all")
public final class ConsumeStripsAttributeViewReadonlyBinding {
  /**
   * Kept private and exposed only through getRoot; every public field below is a view found by id
   * beneath this root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout guthaben;

  @NonNull
  public final ImageView guthabenIcon;

  @NonNull
  public final TextView guthabenTitle;

  @NonNull
  public final TextView guthabenValue;

  @NonNull
  public final View separator1;

  @NonNull
  public final View separator2;

  @NonNull
  public final ConstraintLayout zones;

  @NonNull
  public final ImageView zonesIcon;

  @NonNull
  public final TextView zonesTitle;

  @NonNull
  public final TextView zonesValue;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null.
   */
  private ConsumeStripsAttributeViewReadonlyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout guthaben, @NonNull ImageView guthabenIcon,
      @NonNull TextView guthabenTitle, @NonNull TextView guthabenValue, @NonNull View separator1,
      @NonNull View separator2, @NonNull ConstraintLayout zones, @NonNull ImageView zonesIcon,
      @NonNull TextView zonesTitle, @NonNull TextView zonesValue) {
    this.rootView = rootView;
    this.guthaben = guthaben;
    this.guthabenIcon = guthabenIcon;
    this.guthabenTitle = guthabenTitle;
    this.guthabenValue = guthabenValue;
    this.separator1 = separator1;
    this.separator2 = separator2;
    this.zones = zones;
    this.zonesIcon = zonesIcon;
    this.zonesTitle = zonesTitle;
    this.zonesValue = zonesValue;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConsumeStripsAttributeViewReadonlyBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout params from the XML have no container to
    // apply to and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConsumeStripsAttributeViewReadonlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params and the
    // returned View stays the layout's own root rather than the parent. The attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.consume_strips_attribute_view_readonly, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConsumeStripsAttributeViewReadonlyBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each lookup records its id before searching, so a break leaves id naming the
    // first missing view. For example, if guthaben is found but guthaben_icon is not, the error
    // reports guthaben_icon and the remaining eight lookups are skipped.
    missingId: {
      id = R.id.guthaben;
      ConstraintLayout guthaben = ViewBindings.findChildViewById(rootView, id);
      if (guthaben == null) {
        break missingId;
      }

      id = R.id.guthaben_icon;
      ImageView guthabenIcon = ViewBindings.findChildViewById(rootView, id);
      if (guthabenIcon == null) {
        break missingId;
      }

      id = R.id.guthaben_title;
      TextView guthabenTitle = ViewBindings.findChildViewById(rootView, id);
      if (guthabenTitle == null) {
        break missingId;
      }

      id = R.id.guthaben_value;
      TextView guthabenValue = ViewBindings.findChildViewById(rootView, id);
      if (guthabenValue == null) {
        break missingId;
      }

      id = R.id.separator1;
      View separator1 = ViewBindings.findChildViewById(rootView, id);
      if (separator1 == null) {
        break missingId;
      }

      id = R.id.separator2;
      View separator2 = ViewBindings.findChildViewById(rootView, id);
      if (separator2 == null) {
        break missingId;
      }

      id = R.id.zones;
      ConstraintLayout zones = ViewBindings.findChildViewById(rootView, id);
      if (zones == null) {
        break missingId;
      }

      id = R.id.zones_icon;
      ImageView zonesIcon = ViewBindings.findChildViewById(rootView, id);
      if (zonesIcon == null) {
        break missingId;
      }

      id = R.id.zones_title;
      TextView zonesTitle = ViewBindings.findChildViewById(rootView, id);
      if (zonesTitle == null) {
        break missingId;
      }

      id = R.id.zones_value;
      TextView zonesValue = ViewBindings.findChildViewById(rootView, id);
      if (zonesValue == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The cast expects the layout's root element to
      // be a ConstraintLayout and throws ClassCastException otherwise.
      return new ConsumeStripsAttributeViewReadonlyBinding((ConstraintLayout) rootView, guthaben,
          guthabenIcon, guthabenTitle, guthabenValue, separator1, separator2, zones, zonesIcon,
          zonesTitle, zonesValue);
    }
    // getResourceName turns the integer id into its full package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
