/*
 * Binds the software_licenses_list_view layout, whose root is itself a RecyclerView. Unlike the
 * other bindings, no child lookup happens: bind casts the given view and stores that same object
 * as both the root and softwarelicensesList, so the two fields always refer to one RecyclerView.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;

public final class SoftwareLicensesListViewBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView softwarelicensesList;

  private SoftwareLicensesListViewBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView softwarelicensesList) {
    this.rootView = rootView;
    this.softwarelicensesList = softwarelicensesList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static SoftwareLicensesListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoftwareLicensesListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.software_licenses_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoftwareLicensesListViewBinding bind(@NonNull View rootView) {
    // Casting null succeeds, so without this check a null root would pass through unnoticed and
    // leave the binding holding null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a RecyclerView; no other validation is done.
    RecyclerView softwarelicensesList = (RecyclerView) rootView;

    return new SoftwareLicensesListViewBinding((RecyclerView) rootView, softwarelicensesList);
  }
}
