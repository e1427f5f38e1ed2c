/*
 * Binds main_settings_view with the same shape as PrivacyViewBinding: a ConstraintLayout root with
 * a ProgressBar and a MenuComposeView. Here the lookups go through ViewFinder. bind checks
 * loading, then menu, and returns a binding only when both exist.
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

import p4.ViewFinder;

public final class MainSettingsViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final MenuComposeView menu;

  /**
   * Private, so every instance comes from bind after both lookups succeed.
   */
  private MainSettingsViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar loading, @NonNull MenuComposeView menu) {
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
  public static MainSettingsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainSettingsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; any parent only lends layout params. Attaching happens next and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.main_settings_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainSettingsViewBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in `id`.
    int id;
    missingId: {
      id = R.id.loading;
      ProgressBar loading = ViewFinder.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.menu;
      MenuComposeView menu = ViewFinder.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new MainSettingsViewBinding((ConstraintLayout) rootView, loading, menu);
    }
    // If loading is missing, menu is never looked up, and the message names loading only.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
