package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;

/**
 * The type Mobitick map fragment binding.
 */
public final class MobitickMapFragmentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds only the root, because this layout exposes no child views by id.
   */
  private MobitickMapFragmentBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate mobitick map fragment binding.
   *
   * @param inflater the inflater
   * @return the mobitick map fragment binding
   */
  @NonNull
  public static MobitickMapFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached view; the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate mobitick map fragment binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the mobitick map fragment binding
   */
  @NonNull
  public static MobitickMapFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the fragment root, not parent. A non-null
    // parent only supplies the layout params.
    View root = inflater.inflate(R.layout.mobitick_map_fragment, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind mobitick map fragment binding.
   *
   * @param rootView the root view
   * @return the mobitick map fragment binding
   */
  @NonNull
  public static MobitickMapFragmentBinding bind(@NonNull View rootView) {
    // Null fails here with the message "rootView", before the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a ConstraintLayout.
    return new MobitickMapFragmentBinding((ConstraintLayout) rootView);
  }
}
