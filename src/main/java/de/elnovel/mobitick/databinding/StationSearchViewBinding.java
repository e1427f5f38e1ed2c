/*
 * Gives typed access to the station search layout: a back ImageView, a RecyclerView for results
 * and an EditText for input, all under a ConstraintLayout root. inflate creates the layout and
 * delegates to bind, and bind can also wrap an existing view. An instance is built only when all
 * three children are found, so none of the public fields is null.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.elnovel.mobitick.R;

public final class StationSearchViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final RecyclerView result;

  @NonNull
  public final EditText searchInput;

  private StationSearchViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull RecyclerView result, @NonNull EditText searchInput) {
    this.rootView = rootView;
    this.back = back;
    this.result = result;
    this.searchInput = searchInput;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StationSearchViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StationSearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below so that the inflater returns the layout root rather than
    // parent; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.station_search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StationSearchViewBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Lookups run in the order back, result, searchInput. If back and result exist but searchInput
    // does not, id is R.id.searchInput when the break jumps past the block.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.result;
      RecyclerView result = ViewBindings.findChildViewById(rootView, id);
      if (result == null) {
        break missingId;
      }

      id = R.id.searchInput;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a rootView that is not a ConstraintLayout
      // throws ClassCastException here even when all three children were found.
      return new StationSearchViewBinding((ConstraintLayout) rootView, back, result, searchInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
