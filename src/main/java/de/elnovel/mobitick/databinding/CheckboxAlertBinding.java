/*
 * Inflates or wraps the checkbox_alert layout and exposes its checkbox and message text under a
 * ConstraintLayout root. bind finds checkbox first and then message, and it throws a
 * NullPointerException naming the first one absent. The binding is built only after both lookups
 * succeed.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;

import androidx.viewbinding.ViewBindings;

public final class CheckboxAlertBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatCheckBox checkbox;

  @NonNull
  public final AppCompatTextView message;

  @NonNull
  public static CheckboxAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckboxAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the alert root itself; any parent given here
    // only shapes layout parameters until the optional addView.
    View root = inflater.inflate(R.layout.checkbox_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckboxAlertBinding bind(@NonNull View rootView) {
    int id;
    // The id variable tracks the current lookup, so after a break it names the missing view. If
    // checkbox is absent, message is never searched.
    missingId: {
      id = R.id.checkbox;
      AppCompatCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.message;
      // message is shared as an identifier with other layouts, but the lookup searches only under
      // this root. The found view must be an AppCompatTextView, or the assignment throws
      // ClassCastException.
      AppCompatTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // The cast requires the root handed to bind to be a ConstraintLayout.
      return new CheckboxAlertBinding((ConstraintLayout) rootView, checkbox, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private CheckboxAlertBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox checkbox, @NonNull AppCompatTextView message) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.message = message;
  }
}
