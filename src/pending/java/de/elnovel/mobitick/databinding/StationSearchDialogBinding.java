package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.elnovel.mobitick.R;

/**
 * The type Station search dialog binding.
 */
public final class StationSearchDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Result.
   */
  @NonNull
  public final RecyclerView result;

  /**
   * The Search input.
   */
  @NonNull
  public final EditText searchInput;

  /**
   * Only bind calls this, after the null checks, so result and searchInput are never null.
   */
  private StationSearchDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView result, @NonNull EditText searchInput) {
    this.rootView = rootView;
    this.result = result;
    this.searchInput = searchInput;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate station search dialog binding.
   *
   * @param inflater the inflater
   * @return the station search dialog binding
   */
  @NonNull
  public static StationSearchDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached view; the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate station search dialog binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the station search dialog binding
   */
  @NonNull
  public static StationSearchDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the dialog root rather than parent, so bind
    // receives the layout's own root. A non-null parent still supplies the layout params.
    View root = inflater.inflate(R.layout.station_search_dialog, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind station search dialog binding.
   *
   * @param rootView the root view
   * @return the station search dialog binding
   */
  @NonNull
  public static StationSearchDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checks result before searchInput, so if both are absent only result is named.
    missingId: {
      id = R.id.result;
      RecyclerView result = rootView.findViewById(id);
      if (result == null) {
        break missingId;
      }

      id = R.id.searchInput;
      EditText searchInput = rootView.findViewById(id);
      if (searchInput == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new StationSearchDialogBinding((ConstraintLayout) rootView, result, searchInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
