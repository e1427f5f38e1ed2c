/*
 * Binds the software_licenses_list_item layout, a FrameLayout root holding one TextView with the
 * id project. Both inflate overloads feed their result into bind. bind returns a binding only when
 * the project lookup is non-null; otherwise it throws a NullPointerException carrying the resource
 * name of that id.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;

import i4.a_2;

public final class SoftwareLicensesListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView project;

  private SoftwareLicensesListItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView project) {
    this.rootView = rootView;
    this.project = project;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SoftwareLicensesListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoftwareLicensesListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to create layout params; the following lines attach the view, and
    // they need a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.software_licenses_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoftwareLicensesListItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.project;
      TextView project = a_2.a(rootView, id);
      if (project == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a FrameLayout.
      return new SoftwareLicensesListItemBinding((FrameLayout) rootView, project);
    }
    // There is a single lookup, so only R.id.project can reach this point, and the message names
    // it in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
