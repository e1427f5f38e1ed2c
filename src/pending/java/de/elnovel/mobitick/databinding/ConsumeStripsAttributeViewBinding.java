/*
 * Binds the views of the consume_strips_attribute_view layout into one immutable object whose
 * public final fields expose each required child view by its type. Callers either inflate the
 * layout through one of the two inflate methods, which both end in bind, or call bind directly on
 * a view that was already inflated. bind looks up all twenty-three child ids in a fixed order and
 * either builds the binding once every one is found or throws naming the first id that was
 * missing. Because the constructor is private and only bind calls it, no instance ever holds a
 * null view.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;

import f4.ViewBinding;
import f4.ViewBindings;

public final class ConsumeStripsAttributeViewBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private so callers reach it only through getRoot; bind casts
   * the given view to LinearLayout, so a layout with any other root type fails there with a
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView arrow;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final RelativeLayout contentContainer;

  @NonNull
  public final LinearLayout editMode;

  @NonNull
  public final ConstraintLayout guthaben;

  @NonNull
  public final ImageView guthabenIcon;

  @NonNull
  public final TextView guthabenTitle;

  @NonNull
  public final TextView guthabenValue;

  @NonNull
  public final View innerShadowBottom;

  @NonNull
  public final View innerShadowTop;

  @NonNull
  public final TextView newTicketLabel;

  @NonNull
  public final View newTicketOverlay;

  @NonNull
  public final ConstraintLayout readonlyMode;

  @NonNull
  public final HorizontalScrollView scrollView;

  @NonNull
  public final View separator1;

  @NonNull
  public final View separator2;

  @NonNull
  public final LinearLayout stripsPickerLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout zones;

  @NonNull
  public final ImageView zonesIcon;

  @NonNull
  public final TextView zonesLabel;

  @NonNull
  public final TextView zonesTitle;

  @NonNull
  public final TextView zonesValue;

  /**
   * Private so that the only way to build an instance is through bind, which supplies every
   * argument after its null check; the constructor stores the references as given, with no further
   * checks.
   */
  private ConsumeStripsAttributeViewBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView arrow, @NonNull LinearLayout buttonsContainer,
      @NonNull RelativeLayout contentContainer, @NonNull LinearLayout editMode,
      @NonNull ConstraintLayout guthaben, @NonNull ImageView guthabenIcon,
      @NonNull TextView guthabenTitle, @NonNull TextView guthabenValue,
      @NonNull View innerShadowBottom, @NonNull View innerShadowTop,
      @NonNull TextView newTicketLabel, @NonNull View newTicketOverlay,
      @NonNull ConstraintLayout readonlyMode, @NonNull HorizontalScrollView scrollView,
      @NonNull View separator1, @NonNull View separator2, @NonNull LinearLayout stripsPickerLayout,
      @NonNull TextView title, @NonNull ConstraintLayout zones, @NonNull ImageView zonesIcon,
      @NonNull TextView zonesLabel, @NonNull TextView zonesTitle, @NonNull TextView zonesValue) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.buttonsContainer = buttonsContainer;
    this.contentContainer = contentContainer;
    this.editMode = editMode;
    this.guthaben = guthaben;
    this.guthabenIcon = guthabenIcon;
    this.guthabenTitle = guthabenTitle;
    this.guthabenValue = guthabenValue;
    this.innerShadowBottom = innerShadowBottom;
    this.innerShadowTop = innerShadowTop;
    this.newTicketLabel = newTicketLabel;
    this.newTicketOverlay = newTicketOverlay;
    this.readonlyMode = readonlyMode;
    this.scrollView = scrollView;
    this.separator1 = separator1;
    this.separator2 = separator2;
    this.stripsPickerLayout = stripsPickerLayout;
    this.title = title;
    this.zones = zones;
    this.zonesIcon = zonesIcon;
    this.zonesLabel = zonesLabel;
    this.zonesTitle = zonesTitle;
    this.zonesValue = zonesValue;
  }

  /**
   * Meets the ViewBinding contract by returning the same root view that bind received, typed as
   * the layout's LinearLayout root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is left
   * unattached; the caller must add it to a view hierarchy itself.
   */
  @NonNull
  public static ConsumeStripsAttributeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConsumeStripsAttributeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: parent is passed only so the inflater can build layout
    // params for the root, and with false the call returns the inflated root instead of parent,
    // which is the view bind needs.
    View root = inflater.inflate(R.layout.consume_strips_attribute_view, parent, false);
    // Attaching is done by hand after inflation so that root above stays the layout's own root
    // even when the caller wants it added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs the lookups in the order the fields are declared and stops at the first id that yields
   * null, so only one missing view is ever reported per call.
   */
  @NonNull
  public static ConsumeStripsAttributeViewBinding bind(@NonNull View rootView) {
    // id keeps the first view id that could not be found, for the error message.
    int id;
    // Labeled block used as a single failure exit: a miss jumps past the return to the throw below
    // with id still holding the failing id. For example, if guthaben_icon is absent, the five
    // lookups before it succeed, id is left as R.id.guthaben_icon, and none of the later ids are
    // tried.
    missingId: {
      id = R.id.arrow;
      AppCompatImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.buttonsContainer;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      RelativeLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.edit_mode;
      LinearLayout editMode = ViewBindings.findChildViewById(rootView, id);
      if (editMode == null) {
        break missingId;
      }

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

      id = R.id.innerShadowBottom;
      View innerShadowBottom = ViewBindings.findChildViewById(rootView, id);
      if (innerShadowBottom == null) {
        break missingId;
      }

      id = R.id.innerShadowTop;
      View innerShadowTop = ViewBindings.findChildViewById(rootView, id);
      if (innerShadowTop == null) {
        break missingId;
      }

      id = R.id.newTicketLabel;
      TextView newTicketLabel = ViewBindings.findChildViewById(rootView, id);
      if (newTicketLabel == null) {
        break missingId;
      }

      id = R.id.newTicketOverlay;
      View newTicketOverlay = ViewBindings.findChildViewById(rootView, id);
      if (newTicketOverlay == null) {
        break missingId;
      }

      id = R.id.readonly_mode;
      ConstraintLayout readonlyMode = ViewBindings.findChildViewById(rootView, id);
      if (readonlyMode == null) {
        break missingId;
      }

      id = R.id.scrollView;
      HorizontalScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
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

      id = R.id.stripsPickerLayout;
      LinearLayout stripsPickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (stripsPickerLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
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

      id = R.id.zonesLabel;
      TextView zonesLabel = ViewBindings.findChildViewById(rootView, id);
      if (zonesLabel == null) {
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

      // Reached only when all twenty-three lookups returned non-null views; the cast requires the
      // layout root to be a LinearLayout.
      return new ConsumeStripsAttributeViewBinding((LinearLayout) rootView, arrow, buttonsContainer,
          contentContainer, editMode, guthaben, guthabenIcon, guthabenTitle, guthabenValue,
          innerShadowBottom, innerShadowTop, newTicketLabel, newTicketOverlay, readonlyMode,
          scrollView, separator1, separator2, stripsPickerLayout, title, zones, zonesIcon,
          zonesLabel, zonesTitle, zonesValue);
    }
    // Turns the numeric id into its full resource name so the message names the view in the
    // layout, and throws instead of returning null so the failure surfaces at the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
