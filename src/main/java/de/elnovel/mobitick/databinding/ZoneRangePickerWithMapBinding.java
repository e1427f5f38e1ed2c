package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.product.attributes.zones.ZoneRangePicker;
import de.elnovel.mobitick.view.widget.IconView;

/**
 * The type Zone range picker with map binding.
 */
public final class ZoneRangePickerWithMapBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Button confirm.
   */
  @NonNull
  public final Button buttonConfirm;

  /**
   * The Ic info.
   */
  @NonNull
  public final IconView icInfo;

  /**
   * The Map canvas.
   */
  @NonNull
  public final AppCompatImageView mapCanvas;

  /**
   * The Title.
   */
  @NonNull
  public final TextView title;

  /**
   * The Zone picker.
   */
  @NonNull
  public final ZoneRangePicker zonePicker;

  /**
   * The Zone picker container.
   */
  @NonNull
  public final LinearLayout zonePickerContainer;

  /**
   * The Zone range title.
   */
  @NonNull
  public final TextView zoneRangeTitle;

  /**
   * Only bind calls this, after checking all seven views for null, so every public field is
   * non-null.
   */
  private ZoneRangePickerWithMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonConfirm, @NonNull IconView icInfo, @NonNull AppCompatImageView mapCanvas,
      @NonNull TextView title, @NonNull ZoneRangePicker zonePicker,
      @NonNull LinearLayout zonePickerContainer, @NonNull TextView zoneRangeTitle) {
    this.rootView = rootView;
    this.buttonConfirm = buttonConfirm;
    this.icInfo = icInfo;
    this.mapCanvas = mapCanvas;
    this.title = title;
    this.zonePicker = zonePicker;
    this.zonePickerContainer = zonePickerContainer;
    this.zoneRangeTitle = zoneRangeTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate zone range picker with map binding.
   *
   * @param inflater the inflater
   * @return the zone range picker with map binding
   */
  @NonNull
  public static ZoneRangePickerWithMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached view; the caller must add getRoot() to a parent itself.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate zone range picker with map binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the zone range picker with map binding
   */
  @NonNull
  public static ZoneRangePickerWithMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the picker root instead of parent, which bind
    // needs. A non-null parent still supplies the layout params.
    View root = inflater.inflate(R.layout.zone_range_picker_with_map, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind zone range picker with map binding.
   *
   * @param rootView the root view
   * @return the zone range picker with map binding
   */
  @NonNull
  public static ZoneRangePickerWithMapBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The lookup order is button_confirm, ic_info, map_canvas, title, zone_picker,
    // zone_picker_container, zone_range_title. The first null ends the block, so only one missing
    // id is ever reported. findViewById searches the root and all its descendants, so nested views
    // such as zone_picker are found too.
    missingId: {
      id = R.id.button_confirm;
      Button buttonConfirm = rootView.findViewById(id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.ic_info;
      IconView icInfo = rootView.findViewById(id);
      if (icInfo == null) {
        break missingId;
      }

      id = R.id.map_canvas;
      AppCompatImageView mapCanvas = rootView.findViewById(id);
      if (mapCanvas == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.zone_picker;
      ZoneRangePicker zonePicker = rootView.findViewById(id);
      if (zonePicker == null) {
        break missingId;
      }

      id = R.id.zone_picker_container;
      LinearLayout zonePickerContainer = rootView.findViewById(id);
      if (zonePickerContainer == null) {
        break missingId;
      }

      id = R.id.zone_range_title;
      TextView zoneRangeTitle = rootView.findViewById(id);
      if (zoneRangeTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ZoneRangePickerWithMapBinding((ConstraintLayout) rootView, buttonConfirm, icInfo,
          mapCanvas, title, zonePicker, zonePickerContainer, zoneRangeTitle);
    }
    // For example, a missing map_canvas gives a message ending in ":id/map_canvas".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
