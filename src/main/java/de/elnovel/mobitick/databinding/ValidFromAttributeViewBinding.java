/*
 * Binds the valid_from_attribute_view layout. inflate builds the tree and passes its root to bind,
 * which finds five child views by ID in order. bind stores them, with the root cast to
 * ConstraintLayout, through the private constructor. A missing child ends bind with a
 * NullPointerException naming that ID, so a returned binding always has every field set.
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
import de.elnovel.mobitick.view.widget.ButtonGroupView;

import androidx.viewbinding.ViewBindings;

public final class ValidFromAttributeViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ButtonGroupView buttons;

  @NonNull
  public final TextView fixed;

  @NonNull
  public final ImageView moduleIcon;

  /**
   * Typed as plain View, so a view of any class under this ID is accepted.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TextView title;

  private ValidFromAttributeViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ButtonGroupView buttons, @NonNull TextView fixed, @NonNull ImageView moduleIcon,
      @NonNull View separator, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.fixed = fixed;
    this.moduleIcon = moduleIcon;
    this.separator = separator;
    this.title = title;
  }

  @NonNull
  public static ValidFromAttributeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ValidFromAttributeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. Adding the view is left to addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.valid_from_attribute_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ValidFromAttributeViewBinding bind(@NonNull View rootView) {
    int id;
    // Views are checked in field order, and the first absent ID leaves the block and is reported.
    // For example, if buttons is missing, nothing after it is looked up.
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

      // The root cast throws ClassCastException if the bound view is not a ConstraintLayout; it
      // runs only after all five lookups succeed.
      return new ValidFromAttributeViewBinding((ConstraintLayout) rootView, buttons, fixed,
          moduleIcon, separator, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
