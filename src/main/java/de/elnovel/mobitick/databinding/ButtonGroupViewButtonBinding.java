/*
 * Wraps the button_group_view_button layout, whose root is itself a radio button, so the binding
 * keeps only that root and looks up no child views.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;

public final class ButtonGroupViewButtonBinding implements ViewBinding {
  @NonNull
  private final AppCompatRadioButton rootView;

  @NonNull
  public static ButtonGroupViewButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public AppCompatRadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonGroupViewButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent passed here only shapes the layout parameters of the new button; when
    // attachToParent is true it must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.button_group_view_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonGroupViewButtonBinding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView; a root of any type other than
    // AppCompatRadioButton fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ButtonGroupViewButtonBinding((AppCompatRadioButton) rootView);
  }

  private ButtonGroupViewButtonBinding(@NonNull AppCompatRadioButton rootView) {
    this.rootView = rootView;
  }
}
