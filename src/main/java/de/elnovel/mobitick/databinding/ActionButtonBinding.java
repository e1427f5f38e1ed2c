/*
 * Holds typed references to the action_button layout: an IconView icon and an AppCompatTextView
 * title inside a ConstraintLayout root. The container field is not looked up but is the root
 * itself, so rootView and container are one object. Both inflate overloads end in bind, which
 * throws if either ID is missing below the root.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.widget.IconView;

import androidx.viewbinding.ViewBindings;

public final class ActionButtonBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final IconView icon;

  @NonNull
  public final AppCompatTextView title;

  private ActionButtonBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container,
      @NonNull IconView icon, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.container = container;
    this.icon = icon;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the root itself comes back; a true attachToParent then needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.action_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any ID lookup, so a root of the wrong type fails with
      // ClassCastException before any missing-ID check.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.icon;
      IconView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // container goes in twice, as rootView and as container, because the root is the container.
      return new ActionButtonBinding(container, container, icon, title);
    }
    // id holds the ID of the lookup that failed, either icon or title, shown in package:type/name
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
