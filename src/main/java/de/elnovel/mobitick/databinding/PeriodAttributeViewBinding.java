/*
 * Binds the period_attribute_view layout: inflate inflates it and passes the root to bind, which
 * finds five child views in the order buttons, fixed, module_icon, separator, title and builds the
 * binding only once all are present. The buttons field is typed as ButtonGroupView, so a view of
 * another class under that id fails with ClassCastException at the assignment rather than
 * returning null.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.widget.ButtonGroupView;

import androidx.viewbinding.ViewBindings;

public final class PeriodAttributeViewBinding {
  private final ConstraintLayout rootView;

  public final ButtonGroupView buttons;

  public final TextView fixed;

  public final ImageView moduleIcon;

  public final View separator;

  public final TextView title;

  public static PeriodAttributeViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PeriodAttributeViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false even when attaching, so parent only supplies LayoutParams;
    // the manual addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.period_attribute_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private PeriodAttributeViewBinding(ConstraintLayout rootView, ButtonGroupView buttons,
      TextView fixed, ImageView moduleIcon, View separator, TextView title) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.fixed = fixed;
    this.moduleIcon = moduleIcon;
    this.separator = separator;
    this.title = title;
  }

  /**
   * Requires a ConstraintLayout root because of the cast at the return; if title is missing, for
   * example, four lookups succeed and the exception message names id/title.
   */
  public static PeriodAttributeViewBinding bind(View rootView) {
    // Looks up every required child view; the first missing one ends the lookup with an exception.
    int id;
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

      return new PeriodAttributeViewBinding((ConstraintLayout) rootView, buttons, fixed, moduleIcon,
          separator, title);
    }
    // The name comes from whichever id the break left in id, which is the first one not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
