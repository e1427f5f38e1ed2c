/*
 * Binds the zones_buttons_attribute_view layout. inflate creates the tree and hands its root to
 * bind, which finds six child views by ID. bind passes them, with the root cast to
 * ConstraintLayout, to the private constructor. The field set matches
 * ValidFromAttributeViewBinding plus a LinearLayout named value. A missing child makes bind throw
 * a NullPointerException with its resource name, so no instance is built with a null field.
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

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.widget.ButtonGroupView;

import androidx.viewbinding.ViewBindings;

public final class ZonesButtonsAttributeViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ButtonGroupView buttons;

  @NonNull
  public final TextView fixed;

  @NonNull
  public final ImageView moduleIcon;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView title;

  /**
   * The one field beyond those shared with ValidFromAttributeViewBinding. Its lookup runs last, so
   * a missing value is reported only when all other views exist.
   */
  @NonNull
  public final LinearLayout value;

  private ZonesButtonsAttributeViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ButtonGroupView buttons, @NonNull TextView fixed, @NonNull ImageView moduleIcon,
      @NonNull View separator, @NonNull TextView title, @NonNull LinearLayout value) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.fixed = fixed;
    this.moduleIcon = moduleIcon;
    this.separator = separator;
    this.title = title;
    this.value = value;
  }

  @NonNull
  public static ZonesButtonsAttributeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZonesButtonsAttributeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. Attachment happens through addView, which needs parent
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.zones_buttons_attribute_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZonesButtonsAttributeViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run buttons, fixed, module_icon, separator, title, value. The first null leaves the
    // block with id still set to that view's ID.
    missingId: {
      id = R.id.buttons;
      ButtonGroupView buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.fixed;
      TextView fixed = ViewBindings.findChildViewById(rootView, id);
      if (fixed == null) {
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

      id = R.id.value;
      LinearLayout value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      return new ZonesButtonsAttributeViewBinding((ConstraintLayout) rootView, buttons, fixed,
          moduleIcon, separator, title, value);
    }
    // Turns the failed id into its resource name for the exception message, for example one ending
    // in id/value when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
