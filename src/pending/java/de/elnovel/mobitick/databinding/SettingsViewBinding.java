/*
 * Binds the settings_view layout: a ConstraintLayout holding a progress bar, a MenuComposeView, a
 * version text and a separator view. inflate creates the tree, and bind finds the four children by
 * ID, then hands them to the private constructor. A missing child makes bind throw, so a returned
 * binding always has every field set.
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
import androidx.viewbinding.ViewBindings;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.widget.MenuComposeView;

public final class SettingsViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar loading;

  /**
   * The lookup in bind assigns straight to MenuComposeView, so a view of another class under this
   * ID throws ClassCastException at that assignment.
   */
  @NonNull
  public final MenuComposeView menu;

  @NonNull
  public final TextView version;

  /**
   * Typed as plain View, so any view class with this ID satisfies bind; only its presence is
   * checked.
   */
  @NonNull
  public final View versionSeparator;

  private SettingsViewBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar loading,
      @NonNull MenuComposeView menu, @NonNull TextView version, @NonNull View versionSeparator) {
    this.rootView = rootView;
    this.loading = loading;
    this.menu = menu;
    this.version = version;
    this.versionSeparator = versionSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no container to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root passed to bind; parent
    // only supplies layout params.
    View root = inflater.inflate(R.layout.settings_view, parent, false);
    // attachToParent true with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsViewBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing ID is reported.
    int id;
    // Lookups go loading, menu, version, version_separator; a break at any of them skips the rest.
    missingId: {
      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.menu;
      MenuComposeView menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      id = R.id.version_separator;
      View versionSeparator = ViewBindings.findChildViewById(rootView, id);
      if (versionSeparator == null) {
        break missingId;
      }

      // Needs a ConstraintLayout at the top of the layout, or the cast throws ClassCastException.
      return new SettingsViewBinding((ConstraintLayout) rootView, loading, menu, version,
          versionSeparator);
    }
    // After a break, id is the ID whose lookup returned null, such as version_separator when only
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
