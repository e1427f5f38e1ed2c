/*
 * Wraps the button_group_view_space layout as a plain View root with no child views to find; bind
 * makes no cast, so it accepts a root of any View type.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;

public final class ButtonGroupViewSpaceBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public static ButtonGroupViewSpaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonGroupViewSpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root itself; attachment to a non-null parent
    // follows only when requested.
    View root = inflater.inflate(R.layout.button_group_view_space, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonGroupViewSpaceBinding bind(@NonNull View rootView) {
    // Null is the only input rejected here, since no child views are required.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ButtonGroupViewSpaceBinding(rootView);
  }

  private ButtonGroupViewSpaceBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
