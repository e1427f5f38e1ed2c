/*
 * Inflates or wraps the confirm_buy_dialog layout and exposes two buttons, a divider, a message
 * and a title under a ConstraintLayout root. bind finds the five children in the alphabetical
 * order of the fields, and it throws a NullPointerException naming the first one absent. It builds
 * the binding through the private constructor only when all five are present.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;

import androidx.viewbinding.ViewBindings;

public final class ConfirmBuyDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final Button confirm;

  /**
   * The divider is typed as plain View, so any view type with this id satisfies the lookup; only
   * its presence is checked.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  @NonNull
  public static ConfirmBuyDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmBuyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps inflate from attaching, so root is the dialog content itself. A
    // non-null parent supplies layout parameters, and it is required when attachToParent is true.
    View root = inflater.inflate(R.layout.confirm_buy_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmBuyDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so the single error path after the block reports the exact
    // view that was missing. Example: with confirm and title both absent, the search stops at
    // confirm.
    missingId: {
      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      Button confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.divider;
      // Because the target type is View, this step can fail only when no view with this id exists
      // under the root, never with a cast error.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the root cast fails if the view given to bind
      // is not a ConstraintLayout.
      return new ConfirmBuyDialogBinding((ConstraintLayout) rootView, cancel, confirm, divider,
          message, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Private, so instances come only from bind, which has already ensured that every argument is
   * non-null.
   */
  private ConfirmBuyDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Button cancel,
      @NonNull Button confirm, @NonNull View divider, @NonNull TextView message,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.confirm = confirm;
    this.divider = divider;
    this.message = message;
    this.title = title;
  }
}
