/*
 * Inflates or wraps the buy_in_progress_dialog layout and exposes its progress bar and message
 * text under a ConstraintLayout root. bind looks up loading first and then message; it throws a
 * NullPointerException naming the first one absent, and it builds the binding only when both are
 * found.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;

import androidx.viewbinding.ViewBindings;

public final class BuyInProgressDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView message;

  @NonNull
  public static BuyInProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BuyInProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the inflated layout root; the parent, if any, only
    // supplies layout parameters until addView runs.
    View root = inflater.inflate(R.layout.buy_in_progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BuyInProgressDialogBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets every failed lookup leave through a single break, with id holding
    // the identifier that failed. A String variable of the same name can follow it because labels
    // and variables use separate namespaces.
    missingId: {
      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // Example: if the loading bar is present but message is absent, id now holds R.id.message,
      // and the thrown message ends with that resource name.
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view given to bind is not a
      // ConstraintLayout.
      return new BuyInProgressDialogBinding((ConstraintLayout) rootView, loading, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private BuyInProgressDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar loading, @NonNull TextView message) {
    this.rootView = rootView;
    this.loading = loading;
    this.message = message;
  }
}
