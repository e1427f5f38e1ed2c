/*
 * Wraps an inflated account layout with a ConstraintLayout root and exposes its progress bar and
 * menu view. inflate builds the tree and passes it to bind. bind requires both children and checks
 * loading before menu.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.widget.MenuComposeView;

import i4.a_2;

/**
 * A view binding for AccountView.
 * 
 */
public final  class AccountViewBinding {
  private final ConstraintLayout rootView;

  public final 
 ProgressBar loading;

  public final MenuComposeView menu;

  /**
   * Called only from bind, after both loading and menu are known to be non-null.
   */
  private AccountViewBinding(ConstraintLayout rootView, ProgressBar loading,
      MenuComposeView menu) {
    this.rootView = rootView;
    this.loading = loading;
    this.menu = menu;
  }

  public View getRoot() {
    return getRootLayout();
  }

  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  public static AccountViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach; when attachToParent is true the root is added to parent
   * afterwards, which requires parent to be non-null.
   */
  public static AccountViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.account_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AccountViewBinding bind(View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.loading;
      ProgressBar loading = a_2.a(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.menu;
      // The result of a_2.a is assigned straight to MenuComposeView; only null is treated as a
      // failure here.
      MenuComposeView menu = a_2.a(rootView, id);
      if (menu == null) {
        break missingId;
      }

      // The root is cast only at this point, after both lookups have succeeded, so a wrong root
      // type shows up as ClassCastException rather than as a missing id.
      return new AccountViewBinding((ConstraintLayout) rootView, loading, menu);
    }
    // If both views are absent, loading is reported, because its check runs first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
