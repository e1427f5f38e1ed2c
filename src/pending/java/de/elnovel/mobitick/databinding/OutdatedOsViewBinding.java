/*
 * Binds the outdated_os_view layout to typed view fields: inflate builds the layout, optionally
 * adds it to a parent, then passes the root to bind, which checks each required child and
 * constructs the instance. The root ConstraintLayout fills both rootView and outdatedOsView, so
 * those two fields hold the same object.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;

import i4.a_2;

public final class OutdatedOsViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton linkButton;

  @NonNull
  public final AppCompatTextView message;

  @NonNull
  public final ConstraintLayout outdatedOsView;

  @NonNull
  public final AppCompatTextView title;

  private OutdatedOsViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton linkButton, @NonNull AppCompatTextView message,
      @NonNull ConstraintLayout outdatedOsView, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.linkButton = linkButton;
    this.message = message;
    this.outdatedOsView = outdatedOsView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OutdatedOsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OutdatedOsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the inflated root rather than the parent,
    // while a given parent still supplies layout params; attaching happens separately below.
    View root = inflater.inflate(de.elnovel.mobitick.R.layout.outdated_os_view, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OutdatedOsViewBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.link_button;
      AppCompatButton linkButton = (AppCompatButton) a_2.a(rootView, id);
      if (linkButton == null) {
        break missingId;
      }

      id = R.id.message;
      AppCompatTextView message = (AppCompatTextView) a_2.a(rootView, id);
      if (message == null) {
        break missingId;
      }

      // This field is the root itself, so there is no lookup or null check and id is left at
      // R.id.message.
      ConstraintLayout outdatedOsView = (ConstraintLayout) rootView;

      id = R.id.title;
      AppCompatTextView title = (AppCompatTextView) a_2.a(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new OutdatedOsViewBinding((ConstraintLayout) rootView, linkButton, message,
          outdatedOsView, title);
    }
    // id still holds the last id assigned, so the message names the first missing child; with
    // link_button and message present but title absent, it names the title id in the
    // package:type/entry form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
