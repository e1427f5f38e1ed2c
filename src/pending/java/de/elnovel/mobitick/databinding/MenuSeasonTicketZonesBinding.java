/*
 * Binds the menu_season_ticket_zones layout, whose root is a ConstraintLayout, and exposes its
 * four required children as typed final fields, among them a ZoneRangePickerDelegate and a
 * SwitchCompat. Both inflate methods end in bind, which looks each child up in a fixed order and
 * throws naming the first missing id, so a built instance never holds a null view.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.product.attributes.zones.ZoneRangePickerDelegate;
import de.elnovel.mobitick.view.widget.IconView;

import f4.ViewBinding;
import f4.ViewBindings;

public final class MenuSeasonTicketZonesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IconView infoicon;

  @NonNull
  public final TextView title;

  @NonNull
  public final ZoneRangePickerDelegate zoneRangePicker;

  @NonNull
  public final SwitchCompat zonesSwitch;

  /**
   * Private so that instances come only from bind, after every child has passed its null check.
   */
  private MenuSeasonTicketZonesBinding(@NonNull ConstraintLayout rootView,
      @NonNull IconView infoicon, @NonNull TextView title,
      @NonNull ZoneRangePickerDelegate zoneRangePicker, @NonNull SwitchCompat zonesSwitch) {
    this.rootView = rootView;
    this.infoicon = infoicon;
    this.title = title;
    this.zoneRangePicker = zoneRangePicker;
    this.zonesSwitch = zonesSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuSeasonTicketZonesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuSeasonTicketZonesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the call returns the inflated root rather than parent, while parent still
    // supplies layout params; attaching, when asked for, happens on the next lines.
    View root = inflater.inflate(R.layout.menu_season_ticket_zones, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuSeasonTicketZonesBinding bind(@NonNull View rootView) {
    // id keeps the first view id that could not be found, for the error message.
    int id;
    // Labeled block acting as the single failure exit. If zone_range_picker is absent, infoicon
    // and title are found first, id is left as R.id.zone_range_picker, and zones_switch is never
    // looked up.
    missingId: {
      id = R.id.infoicon;
      IconView infoicon = ViewBindings.findChildViewById(rootView, id);
      if (infoicon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.zone_range_picker;
      ZoneRangePickerDelegate zoneRangePicker = ViewBindings.findChildViewById(rootView, id);
      if (zoneRangePicker == null) {
        break missingId;
      }

      id = R.id.zones_switch;
      SwitchCompat zonesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (zonesSwitch == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the cast requires the given root to be a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new MenuSeasonTicketZonesBinding((ConstraintLayout) rootView, infoicon, title,
          zoneRangePicker, zonesSwitch);
    }
    // The resource name of the first missing id goes into the exception message, so the failure
    // points at the view absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
