/*
 * Binds the product_shelf layout to a category TextView and a RecyclerView for its product list,
 * under a ConstraintLayout root. inflate creates the layout, optionally adds it to a parent, and
 * calls bind, which requires both children before it builds the instance.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;

import i4.a_2;

public final class ProductShelfBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView category;

  @NonNull
  public final RecyclerView productListView;

  private ProductShelfBinding(@NonNull ConstraintLayout rootView, @NonNull TextView category,
      @NonNull RecyclerView productListView) {
    this.rootView = rootView;
    this.category = category;
    this.productListView = productListView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductShelfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductShelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root itself, which bind needs; a parent, if
    // given, still provides layout params.
    View root = inflater.inflate(de.elnovel.mobitick.R.layout.product_shelf, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductShelfBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.category;
      TextView category = (TextView) a_2.a(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.product_list_view;
      RecyclerView productListView = (RecyclerView) a_2.a(rootView, id);
      if (productListView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a different root type throws ClassCastException.
      return new ProductShelfBinding((ConstraintLayout) rootView, category, productListView);
    }
    // If category is absent, id is R.id.category and the product list is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
