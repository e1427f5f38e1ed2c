/*
 * Binds privacy_view: a ConstraintLayout root holding a ProgressBar and the app's MenuComposeView
 * widget. inflate feeds its root to bind. bind checks loading before menu and returns a binding
 * only when both are found.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.widget.MenuComposeView;

import androidx.viewbinding.ViewBindings;

public final class PrivacyViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final MenuComposeView menu;

  private PrivacyViewBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar loading,
      @NonNull MenuComposeView menu) {
    this.rootView = rootView;
    this.loading = loading;
    this.menu = menu;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached; a non-null parent only provides layout params. If
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.privacy_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyViewBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in `id`.
    int id;
    missingId: {
      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.menu;
      // The result is assigned to a MenuComposeView local, so a view of another class under this
      // id fails with ClassCastException instead of reaching the null check.
      MenuComposeView menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      // The cast of the root throws ClassCastException if privacy_view's root is not a
      // ConstraintLayout.
      return new PrivacyViewBinding((ConstraintLayout) rootView, loading, menu);
    }
    // If loading is missing, menu is never looked up, and the message names loading only.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
