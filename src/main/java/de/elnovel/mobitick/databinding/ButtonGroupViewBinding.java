/*
 * Inflates or wraps the button_group_view layout and exposes its scrolling root and the radio
 * group inside it as typed fields. Both inflate overloads end in bind, and bind builds the binding
 * only once the group has been found, so every instance holds non-null views.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;

import androidx.viewbinding.ViewBindings;

public final class ButtonGroupViewBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final RadioGroup toggleButtonGroup;

  @NonNull
  public static ButtonGroupViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonGroupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated with attachToParent false, so inflate returns the layout's own
    // root rather than the parent; a non-null parent still supplies layout parameters. Attaching
    // is done separately below, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.button_group_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonGroupViewBinding bind(@NonNull View rootView) {
    int id;
    // The id is assigned before the lookup, so after the break it still names the view that was
    // not found, and the error below can report it.
    missingId: {
      id = R.id.toggle_button_group;
      RadioGroup toggleButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (toggleButtonGroup == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root handed to bind is not a
      // HorizontalScrollView.
      return new ButtonGroupViewBinding((HorizontalScrollView) rootView, toggleButtonGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private ButtonGroupViewBinding(@NonNull HorizontalScrollView rootView,
      @NonNull RadioGroup toggleButtonGroup) {
    this.rootView = rootView;
    this.toggleButtonGroup = toggleButtonGroup;
  }
}
